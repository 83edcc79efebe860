package com.gallarex.item.edit.presenter;

import android.os.Bundle;

import com.gallarex.arch.BasePresenter;
import com.gallarex.item.edit.view.ItemSellingCommunityActivity;
import com.gallarex.item.post.util.WillingToTravelUtils;
import com.gallarex.model.ItemSellingCommunityMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the communities an item is sold in. The community it is posted to always is; selling
 * in another community needs the user's consent to travel there, asked once per community.
 */
public class ItemSellingCommunityPresenter extends BasePresenter<ItemSellingCommunityActivity> {

    WillingToTravelUtils willingToTravelUtils;

    private final String selectedCommunityId;
    private final ArrayList<ItemSellingCommunityMetadata> communities = new ArrayList<>();

    public ItemSellingCommunityPresenter(String selectedCommunityId, List<ItemSellingCommunityMetadata> communities) {
        this.selectedCommunityId = selectedCommunityId;
        if (communities != null) {
            this.communities.addAll(communities);
        }
        ItemSellingCommunityMetadata.updateSellInCommunities(selectedCommunityId, this.communities);
        initialized = true;
    }

    @Override
    public void attachView(Bundle savedInstanceState, ItemSellingCommunityActivity view) {
        super.attachView(savedInstanceState, view);
        view.showCommunities(communities, selectedCommunityId);
    }

    /** The user ticked or unticked the community at position. */
    public void onCommunityToggled(int position, boolean checked) {
        ItemSellingCommunityMetadata community = communities.get(position);
        String id = String.valueOf(community.getCommunityId());
        if (id.equals(selectedCommunityId)) {
            // The community posted to can't be left out.
            getView().showCommunities(communities, selectedCommunityId);
            return;
        }
        if (checked && !willingToTravelUtils.isWillingToTravelCommunity(id)) {
            getView().showWillingToTravelDialog(id, community.getCommunityName());
            return;
        }
        community.setSellInCommunity(checked);
        getView().showCommunities(communities, selectedCommunityId);
    }

    /** The answer of the travel consent for communityId. */
    public void onWillingToTravelAnswered(String communityId, boolean agreed) {
        for (ItemSellingCommunityMetadata community : communities) {
            if (String.valueOf(community.getCommunityId()).equals(communityId)) {
                community.setSellInCommunity(agreed);
            }
        }
        getView().showCommunities(communities, selectedCommunityId);
    }

    public void onDoneClicked() {
        getView().finishWithCommunities(new ArrayList<>(communities));
    }
}
