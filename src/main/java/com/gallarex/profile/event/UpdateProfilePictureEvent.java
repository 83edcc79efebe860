/*
 * Immutable event holding two independent flags about a profile picture update, fixed in the
 * constructor and read back through the two getters.
 */
package com.gallarex.profile.event;

public final class UpdateProfilePictureEvent {

    private final boolean avatarChanged;
    private final boolean avatarRemoved;

    public UpdateProfilePictureEvent(boolean avatarChanged, boolean avatarRemoved) {
        this.avatarChanged = avatarChanged;
        this.avatarRemoved = avatarRemoved;
    }

    public final boolean getAvatarRemoved() {
        return avatarRemoved;
    }

    public final boolean getAvatarChanged() {
        return avatarChanged;
    }
}
