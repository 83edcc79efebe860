package com.renlarex.hipyard.messaging.internal;

/**
 * Real-time news of a message in a conversation; status 1 is a new message. A screen showing the
 * conversation marks the event consumed, so no notification is shown for it.
 */
public class NewMessageInConversationEvent {

    public static final int STATUS_NEW_MESSAGE = 1;

    private final int conversationId;
    private final int status;
    private boolean consumed;

    public NewMessageInConversationEvent(int conversationId, int status) {
        this.conversationId = conversationId;
        this.status = status;
    }

    public int getConversationId() {
        return conversationId;
    }

    public int getStatus() {
        return status;
    }

    public void markConsumed() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
