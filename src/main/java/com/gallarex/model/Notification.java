package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One in-app notification: why it was sent (reason) and where tapping it leads (intent).
 * NotificationType.from classifies it from these two.
 */
public class Notification {

    /**
     * The notification group's id, as the notification_groups routes take it.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * When the notification was made, in Unix seconds.
     */
    @SerializedName("created_at")
    private Long createdAt;

    /**
     * Whether the member has opened it.
     */
    @SerializedName("viewed")
    private boolean viewed;

    @SerializedName("reason")
    private Reason reason;

    @SerializedName("intent")
    private NotificationIntent intent;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public Reason getReason() {
        return reason;
    }

    public NotificationIntent getIntent() {
        return intent;
    }

    public static class Reason {
        /**
         * What caused it, for example "follow_item" or "mention".
         */
        @SerializedName("cause")
        private String cause;

        /**
         * Kind of record behind the cause, for example "Item" or "Comment".
         */
        @SerializedName("type")
        private String type;

        public String getCause() {
            return cause;
        }

        public String getType() {
            return type;
        }
    }
}
