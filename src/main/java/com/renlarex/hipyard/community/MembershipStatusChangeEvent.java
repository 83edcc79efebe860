package com.renlarex.hipyard.community;

/**
 * Posted when the user's membership of a community changed: joined, or left. Leaving changes the
 * stored user's memberships, so the app reloads the user for it; whoever posts a join reloads
 * the user itself.
 */
public class MembershipStatusChangeEvent {

    private final String communityId;
    private final boolean leaving;

    public MembershipStatusChangeEvent(String communityId, boolean leaving) {
        this.communityId = communityId;
        this.leaving = leaving;
    }

    public String getCommunityId() {
        return communityId;
    }

    public boolean isLeaving() {
        return leaving;
    }

    public boolean shouldReloadUser() {
        return leaving;
    }
}
