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

    public int getId() {
        return id;
    }

    public boolean isCanSendMessage() {
        return canSendMessage;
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
