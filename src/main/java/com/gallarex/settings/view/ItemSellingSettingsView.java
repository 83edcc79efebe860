package com.gallarex.settings.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.ItemSellingCommunity;

import java.util.List;

/** The "sell in communities" settings as ItemSellingSettingsPresenter drives them. */
public interface ItemSellingSettingsView extends BaseView {
    /** One row per community, the last one for further communities (item liquidity). */
    void showCommunities(List<ItemSellingCommunity> communities);
    /** The member offered to travel to this community: ask before hiding their items there. */
    void showWillingToTravelWarning(int position, String communityId);
    /** Puts the row's switch back as the community stands. */
    void resetToggle(int position);
    void showToggleError(ItemSellingCommunity community, boolean hide, int position);
}
