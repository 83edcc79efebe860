/*
 * Lists what the community selection screen must offer: messages, errors, progress and empty
 * state, the nearby community results, a subscription form, and reporting a picked community with
 * its location string.
 */
package com.gallarex.onboarding.communitylist.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Community;
import com.gallarex.model.response.CommunityNearByResponse;

public interface CommunitySelectionView extends BaseView
{
    void showMessage(int titleResourceId);

    void hideProgress();

    void showEmptyState();

    void onCommunityPicked(Community community, String location);

    void showErrorMessage(int messageResourceId);

    void showCommunitiesNearby(CommunityNearByResponse response, String location, boolean successResult);

    void showSubscriptionForm();

    void showMessageText(String message);
}
