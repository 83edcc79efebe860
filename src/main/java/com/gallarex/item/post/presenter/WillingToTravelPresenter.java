/*
 * Presenter for the travel consent dialog: it holds one community ID, and either answer closes the
 * view with that ID, while agreeing first stores the community through WillingToTravelUtils.
 */
package com.gallarex.item.post.presenter;

import android.os.Bundle;

import com.gallarex.arch.BasePresenter;
import com.gallarex.item.post.util.WillingToTravelUtils;
import com.gallarex.item.post.view.WillingToTravelDialogFragment;

/**
 * The "willing to travel" consent for selling in a community the user doesn't live in: agreeing
 * remembers the community.
 */
public class WillingToTravelPresenter extends BasePresenter<WillingToTravelDialogFragment> {

    /**
     * Package-visible so its members injector can set it; it is null until then, so onAgreeClicked
     * needs injection first.
     */
    WillingToTravelUtils willingToTravelUtils;

    private final String communityId;

    public WillingToTravelPresenter(String communityId) {
        this.communityId = communityId;
        initialized = true;
    }

    @Override
    public void attachView(Bundle savedInstanceState, WillingToTravelDialogFragment view) {
        super.attachView(savedInstanceState, view);
    }

    public void onAgreeClicked() {
        willingToTravelUtils.addWillingToTravelCommunity(communityId);
        getView().closeWithAnswer(communityId, true);
    }

    public void onCancelClicked() {
        getView().closeWithAnswer(communityId, false);
    }
}
