/*
 * Paginated response carrying conversations, with a never-null getter.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationsResponse extends PaginatedResponse {

    @SerializedName("conversations")
    private List<Conversation> conversations;

    public List<Conversation> getConversations() {
        // A missing list yields a new empty ArrayList on each call, so items added to it are not
        // kept.
        return conversations == null ? new ArrayList<>() : conversations;
    }
}
