package com.renlarex.hipyard.member.event;

import com.gallarex.model.User;

/**
 * Posted when the stored signed-in user changed: updated in place, or replaced by another user
 * (an admin impersonating a member).
 */
public class OnUserObjectChangedEvent {

    public static final int CHANGE_TYPE_UPDATED = 0;
    public static final int CHANGE_TYPE_SWITCHED = 2;

    private final int changeType;
    private final User user;

    public OnUserObjectChangedEvent(int changeType, User user) {
        this.changeType = changeType;
        this.user = user;
    }

    /** {@link #CHANGE_TYPE_UPDATED} or {@link #CHANGE_TYPE_SWITCHED}. */
    public int getChangeType() {
        return changeType;
    }

    public User getUser() {
        return user;
    }
}
