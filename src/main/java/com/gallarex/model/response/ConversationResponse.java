/*
 * Wraps a single conversation from JSON, read through getConversation and null when absent.
 */
package com.gallarex.model.response;

import com.gallarex.model.Conversation;

public class ConversationResponse {

    private Conversation conversation;

    public ConversationResponse() {
    }

    public Conversation getConversation() {
        return conversation;
    }

}
