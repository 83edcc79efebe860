package com.renlarex.hipyard.pusher.event;

/**
 * Pusher reported that the signed-in user changed on the server.
 */
public class PusherUserUpdatedEvent {
}
