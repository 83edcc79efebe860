package com.gallarex.community.list.view;

import com.gallarex.model.Community;
import com.gallarex.model.Membership;

public interface CommunitiesView {

    void showCommunity(Community community);

    /**
     * Free-shipping flag and cost arrive as strings, not boolean or number.
     */
    void showMembership(Membership membership, String freeShippingEnabled, String freeShippingCost);

    void showCommunityDetails(Community community);

    void clearCommunities();
}
