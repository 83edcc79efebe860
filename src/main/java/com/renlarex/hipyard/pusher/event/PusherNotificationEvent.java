package com.renlarex.hipyard.pusher.event;

/**
 * A notification pushed over Pusher, with the unread counts it reports ({@link #NO_COUNT} for a
 * count it doesn't report). A silent one only updates counts.
 */
public class PusherNotificationEvent {

    public static final int NO_COUNT = -1;

    private final int unreadMessages;
    private final int unreadNotifications;
    private final boolean silent;

    public PusherNotificationEvent(int unreadMessages, int unreadNotifications, boolean silent) {
        this.unreadMessages = unreadMessages;
        this.unreadNotifications = unreadNotifications;
        this.silent = silent;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public int getUnreadNotifications() {
        return unreadNotifications;
    }

    public boolean hasUnreadCounts() {
        return unreadMessages != NO_COUNT || unreadNotifications != NO_COUNT;
    }

    public boolean isSilent() {
        return silent;
    }
}
