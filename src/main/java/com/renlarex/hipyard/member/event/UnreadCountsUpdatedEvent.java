package com.renlarex.hipyard.member.event;

/**
 * The member's unread message and notification counts, as the server or Pusher last reported
 * them. A count of -1 means that count was not reported.
 */
public class UnreadCountsUpdatedEvent {

    private final int messageCount;
    private final int notificationCount;

    public UnreadCountsUpdatedEvent(int messageCount, int notificationCount) {
        this.messageCount = messageCount;
        this.notificationCount = notificationCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getNotificationCount() {
        return notificationCount;
    }
}
