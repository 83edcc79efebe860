package com.renlarex.hipyard.member.api;

import com.gallarex.model.User;

/**
 * Asks the app to take user as the new state of the signed-in user (ignored for anyone else).
 */
public class UpdateUserEvent {

    private final User user;

    public UpdateUserEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
