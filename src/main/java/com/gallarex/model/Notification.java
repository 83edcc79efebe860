package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One in-app notification: why it was sent (reason) and where tapping it leads (intent).
 * NotificationType.from classifies it from these two.
 */
public class Notification {

    @SerializedName("reason")
    private Reason reason;

    @SerializedName("intent")
    private NotificationIntent intent;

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
