package com.renlarex.hipyard.community.event;

/**
 * Posted when the user left a community.
 */
public class LeaveCommunityEvent {

    private final String communityId;

    public LeaveCommunityEvent(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityId() {
        return communityId;
    }
}
