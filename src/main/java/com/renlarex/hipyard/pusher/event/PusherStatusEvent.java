package com.renlarex.hipyard.pusher.event;

/**
 * The Pusher connection went up or down. After a reconnection, events may have been missed while
 * it was down, so listeners refresh their real-time state and the app reloads the user.
 */
public class PusherStatusEvent {

    private final boolean connected;
    private final boolean reconnected;

    public PusherStatusEvent(boolean connected, boolean reconnected) {
        this.connected = connected;
        this.reconnected = reconnected;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isReconnected() {
        return reconnected;
    }

    public boolean shouldRefresh() {
        return connected && reconnected;
    }

    public boolean shouldReloadUser() {
        return connected && reconnected;
    }
}
