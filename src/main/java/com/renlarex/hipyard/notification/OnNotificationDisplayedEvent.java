package com.renlarex.hipyard.notification;

/**
 * Posted after a notification was shown. A conversation's notification has the conversation id
 * as its id.
 */
public class OnNotificationDisplayedEvent {

    private final int notificationId;
    private final boolean conversationNotification;

    public OnNotificationDisplayedEvent(int notificationId, boolean conversationNotification) {
        this.notificationId = notificationId;
        this.conversationNotification = conversationNotification;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public boolean isConversationNotification() {
        return conversationNotification;
    }

    /** The conversation a conversation notification is for; -1 for other notifications. */
    public int getConversationId() {
        return conversationNotification ? notificationId : -1;
    }
}
