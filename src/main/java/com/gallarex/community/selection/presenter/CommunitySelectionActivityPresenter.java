package com.gallarex.community.selection.presenter;

import com.gallarex.arch.BasePresenter;
import com.gallarex.community.selection.view.CommunitySelectionActivityView;
import com.gallarex.model.Community;
import com.renlarex.hipyard.member.UserStore;

/**
 * Hands the community the member picked or joined back to the caller, carrying the member's
 * membership, so the caller can tell a request that waits for an admin from an open community.
 */
public class CommunitySelectionActivityPresenter extends BasePresenter<CommunitySelectionActivityView> {

    UserStore userStore;

    public void onCommunityChosen(Community community) {
        if (community.getMembership() == null) {
            community.setMembership(userStore.getUser().findUserMembership(community.getId()));
        }
        view().finishWithCommunity(community);
    }
}
