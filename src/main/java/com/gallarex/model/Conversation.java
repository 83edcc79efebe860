package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a private conversation between the current user and one other user.
 */
public class Conversation {

    /**
     * Also used as the Android notification id for the conversation.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("can_send_message")
    private boolean canSendMessage;

    /**
     * Both participants, the current user included.
     */
    @SerializedName("users")
    private List<User> users;

    /**
     * The newest message of the conversation, for the conversation list; null when it has none.
     */
    @SerializedName("last_message")
    private Message lastMessage;

    /**
     * Messages the current user has not read yet.
     */
    @SerializedName("unread_count")
    private int unreadCount;

    /**
     * When the conversation last changed, in Unix seconds.
     */
    @SerializedName("updated_at")
    private Long updatedAt;

    public int getId() {
        return id;
    }

    public boolean isCanSendMessage() {
        return canSendMessage;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isUnread() {
        return unreadCount > 0;
    }

    /**
     * Clears the unread mark locally, as opening the conversation does on the server.
     */
    public void markRead() {
        unreadCount = 0;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The first participant that is not the given user, compared by id. Null when there is none,
     * for example when the participant list is missing.
     */
    public User getOtherUser(User me) {
        if (users == null) {
            return null;
        }
        for (User user : users) {
            if (user != null && !user.equals(me)) {
                return user;
            }
        }
        return null;
    }
}
