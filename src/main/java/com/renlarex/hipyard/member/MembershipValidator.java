package com.renlarex.hipyard.member;

import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.User;

/**
 * What a member's membership of a community lets them do. The community's own membership is used
 * when it carries one; otherwise the one in the user's membership list.
 */
public final class MembershipValidator {

    private MembershipValidator() {
    }

    /**
     * An active member of the community.
     */
    public static boolean isMember(User user, Community community) {
        final Membership membership = membershipOf(user, community);
        return membership != null && membership.getStatus() == Membership.Status.ACTIVE;
    }

    /**
     * A community the member can open: an active membership, or a pending one that may already
     * read the community.
     */
    public static boolean isValid(User user, Community community) {
        final Membership membership = membershipOf(user, community);
        if (membership == null || membership.getStatus() == null) {
            return false;
        }
        switch (membership.getStatus()) {
            case ACTIVE:
                return true;
            case PENDING:
                return membership.getPermissions() != null && membership.getPermissions().isRead();
            default:
                return false;
        }
    }

    /**
     * The community carries a membership that is not active (pending, denied or revoked).
     */
    public static boolean hasInactiveMembership(Community community) {
        final Membership membership = community != null ? community.getMembership() : null;
        return membership != null && membership.getStatus() != Membership.Status.ACTIVE;
    }

    public static boolean isMembershipRevoked(Community community) {
        final Membership membership = community != null ? community.getMembership() : null;
        return membership != null && membership.getStatus() == Membership.Status.REVOKED;
    }

    private static Membership membershipOf(User user, Community community) {
        if (community == null) {
            return null;
        }
        if (community.getMembership() != null) {
            return community.getMembership();
        }
        return user != null ? user.findUserMembership(community.getId()) : null;
    }
}
