/*
 * Describes one community an item can be offered in: either a real community with its id, name and
 * home flag, or a placeholder standing for additional communities.
 */
package com.gallarex.model;

public class ItemSellingCommunity {

    public String mCommunityId;
    public String mCommunityName;
    public boolean mIsHomeCommunity;
    public boolean mIsAdditionalCommunitiesPlaceholder;
    public boolean mIsHidden;

    public ItemSellingCommunity(String communityId,
                                String communityName,
                                boolean isHomeCommunity,
                                boolean isHidden) {
        this.mCommunityId = communityId;
        this.mCommunityName = communityName;
        this.mIsHomeCommunity = isHomeCommunity;
        this.mIsHidden = isHidden;
    }

    /**
     * In the placeholder form the id and name stay null and the home flag is false.
     */
    public ItemSellingCommunity(boolean isAdditionalCommunitiesPlaceholder, boolean isHidden) {
        this.mIsAdditionalCommunitiesPlaceholder = isAdditionalCommunitiesPlaceholder;
        this.mIsHidden = isHidden;
    }
}
