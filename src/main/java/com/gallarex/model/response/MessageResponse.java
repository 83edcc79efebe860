/*
 * Wraps a single Message; it has a getter and no setter.
 */
package com.gallarex.model.response;

import com.gallarex.model.Message;

public class MessageResponse {
    private Message message;

    public Message getMessage() {
        return message;
    }
}
