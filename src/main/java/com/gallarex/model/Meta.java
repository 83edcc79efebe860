package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the current user may do with an item (actions) and where they stand with it (states), as
 * the server sends them with the item. Serializable because Item parcels it with
 * writeSerializable.
 */
public class Meta implements Serializable {

    private static final long serialVersionUID = -5307767926330155658L;

    @SerializedName("actions")
    public Actions mActions;

    @SerializedName("states")
    public States mStates;

    /**
     * Set when the item cannot be bumped now; null otherwise.
     */
    @SerializedName("not_bumpable")
    private NotBumpable notBumpable;

    public NotBumpable getNotBumpable() {
        return notBumpable;
    }

    public static class Actions implements Serializable {
        private static final long serialVersionUID = 8127403125983341560L;

        @SerializedName("bump")
        public boolean mBump;
        @SerializedName("comment")
        public boolean mComment;
        @SerializedName("delete")
        public boolean mDelete;
        @SerializedName("edit")
        public boolean mEdit;
        @SerializedName("follow")
        public boolean mFollow;
        @SerializedName("interest")
        public boolean mInterest;
        @SerializedName("like")
        public boolean mLike;
        @SerializedName("mark_as_sold")
        public boolean mMarkAsSold;
        @SerializedName("pending_interest")
        public boolean mPendingInterest;
        @SerializedName("report")
        public boolean mReport;
        @SerializedName("reserve")
        public boolean mReserve;
        @SerializedName("share")
        public boolean mShare;
    }

    public static class States implements Serializable {
        private static final long serialVersionUID = -1048212795623208417L;

        @SerializedName("following")
        public boolean mFollowing;
        @SerializedName("interested")
        public boolean mInterested;
        @SerializedName("liked")
        public boolean mLiked;
    }
}
