package com.gallarex.conversation.event;

import com.gallarex.model.Message;

/**
 * Posted when sending a message finished. tempId is the id the message had on the device; a
 * message the server stored comes with it, a failed one comes without (and was kept for later
 * when it failed only because the device was offline).
 */
public class MessageCompleteEvent {

    private final int tempId;
    private final Message message;
    private final boolean keptForLater;

    public MessageCompleteEvent(int tempId, Message message, boolean keptForLater) {
        this.tempId = tempId;
        this.message = message;
        this.keptForLater = keptForLater;
    }

    public int getTempId() {
        return tempId;
    }

    /**
     * The message as the server stored it; null when sending failed.
     */
    public Message getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return message != null;
    }

    /**
     * True when the message could not be sent because the device was offline; it is then kept
     * and sent when the network returns.
     */
    public boolean isKeptForLater() {
        return keptForLater;
    }
}
