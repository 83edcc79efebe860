package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Message;

import java.util.List;

public class MessagesResponse {

    @SerializedName("messages")
    private List<Message> messages;

    /**
     * Link to the next page; null when the "next_url" key is absent.
     */
    @SerializedName("next_url")
    private String nextUrl;

    public List<Message> getMessages() {
        return messages;
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
