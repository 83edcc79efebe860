package com.renlarex.hipyard.messaging.internal;

/**
 * Posted when a new conversation was started, so conversation lists reload.
 */
public class NewConversationEvent {
}
