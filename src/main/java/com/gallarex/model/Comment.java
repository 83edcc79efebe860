/*
 * Gson-mapped comment on an item, carrying body text, author, timestamps, likes, an optional
 * server image, and a nested meta block of state and action flags. The temp and uploading flags,
 * together with a local image URI, let the same object stand for a comment that is still being
 * sent from the device. getBody never returns null, and getBodyWithoutFormatting relies on it to
 * strip mention markup.
 */
package com.gallarex.model;

import com.renlarex.hipyard.util.SerializableUri;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Comment implements Serializable {

    private static final long serialVersionUID = 8300423945934777510L;

    /**
     * Public, so callers read mMeta.mStates and mMeta.mAction directly; Gson leaves it null when
     * the payload has no meta object.
     */
    @SerializedName("meta")
    public Meta           mMeta;
    @SerializedName("interested")
    private boolean       mIsInterested;
    private int     id;
    private String  communityId;
    private String  body;
    @SerializedName("item_id")
    private String  itemId;
    @SerializedName("created_at")
    private Long createdAt;
    @SerializedName("likes_count")
    private int     likesCount;
    private CommentUser user;
    @SerializedName("published_at")
    private Long   publishedAt;
    private ImageGroup image;
    private SerializableUri localImageFile;

    private boolean mIsTemp;
    private boolean mUploading = false;

    public Comment() {

    }

    /**
     * Builds a comment that is neither temp nor uploading; community id, image and publish time
     * stay null.
     */
    public Comment(final int id, final String body, final String itemId, final Long createdAt, final int likesCount, final CommentUser user) {
        this.id = id;
        this.body = body;
        this.itemId = itemId;
        this.createdAt = createdAt;
        this.likesCount = likesCount;
        this.user = user;
        mUploading = false;
        mIsTemp = false;
    }

    public String getBody() {
        // A null body is returned as an empty string, so callers and the mention regex below never
        // see null.
        return body != null ? body : "";
    }

    /**
     * Remove formatting from comment body
     */
    public String getBodyWithoutFormatting() {
        // Each mention shaped like @[text](User:digits) is replaced by its bracketed text; for
        // example "hi @[sam](User:42)!" becomes "hi sam!". The lazy group stops at the first
        // closing bracket, and the digits may be empty.
        final String REGEX_COMMENT_MENTION = "@\\[(.*?)\\]\\(User:\\d*?\\)";
        final Pattern pattern = Pattern.compile(REGEX_COMMENT_MENTION);
        final Matcher matcher = pattern.matcher(getBody());
        return matcher.replaceAll("$1");
    }

    public String getCommunityId() {
        return communityId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public ImageGroup getImage() {
        return image;
    }

    public String getItemId() {
        return itemId;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public SerializableUri getLocalImageFile() {
        return localImageFile;
    }

    public Long getPublishedAt() {
        return publishedAt;
    }

    public CommentUser getUser() {
        return user;
    }

    public boolean isInterested() {
        return mIsInterested;
    }

    public boolean isPublished() {
        // A null or zero publish time counts as unpublished; the Long is narrowed with intValue
        // before it is compared with zero.
        return (publishedAt != null) && (publishedAt.intValue() != 0);
    }

    public boolean isTemp() {
        return mIsTemp;
    }

    public boolean isUploading() {
        return mUploading;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setCommunityId(final String communityId) {
        this.communityId = communityId;
    }

    public void setCreatedAt(final Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setImage(final ImageGroup image) {
        this.image = image;
    }

    public void setIsTemp(final boolean temp) {
        mIsTemp = temp;
    }

    public void setIsUploading(final boolean uploading) {
        mUploading = uploading;
    }

    public void setLikesCount(final int likesCount) {
        this.likesCount = likesCount;
    }

    public void setLocalImageFile(final SerializableUri image) {
        localImageFile = image;
    }

    public void setPublishedAt(final Long publishedAt) {
        this.publishedAt = publishedAt;
    }

    /**
     * Non-static inner classes, so each instance keeps a reference to its enclosing object.
     */
    public class Meta implements Serializable {
        private static final long serialVersionUID = 2461409424819178104L;
        @SerializedName("actions")
        public Action mAction;
        @SerializedName("states")
        public States mStates;

        /**
         * Booleans mapped from the "states" object; each one stays false when its key is absent.
         */
        public class States implements Serializable {
            private static final long serialVersionUID = 1642384166475998114L;

            @SerializedName("guest_user")
            public boolean mGuestUser;
            @SerializedName("liked")
            public boolean mLiked;
            @SerializedName("revoked_user")

            public boolean mRevokedUser;
        }

        /**
         * Booleans mapped from the "actions" object; each one stays false when its key is absent.
         */
        public class Action implements Serializable {
            private static final long serialVersionUID = 225816402807702651L;
            @SerializedName("like")
            public boolean mLike;

            @SerializedName("delete")
            public boolean mDelete;
        }
    }
}
