package com.renlarex.hipyard.community.event;

import androidx.annotation.Nullable;

import com.gallarex.model.Community;

/**
 * Posted when the current community changed. shouldSwitch is false when the switch failed; the
 * community is null when none is current (cleared, or the failed switch).
 */
public class SwitchCommunityEvent {

    private final boolean shouldSwitch;
    private final Community community;

    public SwitchCommunityEvent(boolean shouldSwitch, @Nullable Community community) {
        this.shouldSwitch = shouldSwitch;
        this.community = community;
    }

    public boolean shouldSwitch() {
        return shouldSwitch;
    }

    @Nullable
    public Community getCommunity() {
        return community;
    }
}
