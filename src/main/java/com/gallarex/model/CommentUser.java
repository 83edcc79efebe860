package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The short form of a user that comes with a comment: enough to show the author's name, avatar
 * and badges. Serializable because Comment is.
 */
public class CommentUser implements Serializable {

    private static final long serialVersionUID = 4093120476409815214L;

    @SerializedName("id")
    private String id;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("avatar_url")
    private String avatarBaseUrl;

    @SerializedName("relevant_membership")
    public User.RelevantMembership mRelevantMembership;

    @SerializedName("top_member")
    public boolean topMember;

    public CommentUser() {
    }

    /**
     * The author of a comment written on this device. Null gives null.
     */
    public static CommentUser fromUser(User user) {
        if (user == null) {
            return null;
        }
        CommentUser commentUser = new CommentUser();
        commentUser.id = user.getId();
        commentUser.fullName = user.getFullName();
        commentUser.avatarBaseUrl = user.avatarBaseUrl;
        commentUser.mRelevantMembership = user.relevantMembership;
        commentUser.topMember = user.topMember;
        return commentUser;
    }

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAvatarBaseUrl() {
        return avatarBaseUrl;
    }
}
