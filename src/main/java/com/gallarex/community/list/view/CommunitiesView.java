package com.gallarex.community.list.view;

import com.gallarex.model.Community;
import com.gallarex.model.Membership;

public interface CommunitiesView {

    void showCommunity(Community community);

    /** A membership that isn't active (pending, denied or revoked) in the named community. */
    void showMembership(Membership membership, String communityName, String communityId);

    void showCommunityDetails(Community community);

    void clearCommunities();
}
