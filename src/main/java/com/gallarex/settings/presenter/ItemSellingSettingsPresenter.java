/*
 * Builds the item-selling settings list from the user's memberships and saves each visibility
 * switch to the server. Rows are ordered with the home community first, the other memberships
 * after it, and one trailing placeholder row. That placeholder stands for the user's
 * item-liquidity opt-out. A switch goes through toggleCommunity, then confirmToggleCommunity if
 * the view shows the willing-to-travel warning, then setCommunityHidden. A row's hidden flag
 * changes only after the server accepts it. A successful change to a real community sets
 * communitiesChanged, and onDestroy then reloads the current user. The placeholder path instead
 * stores the user returned by the server.
 */
package com.gallarex.settings.presenter;

import android.os.Bundle;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.item.post.util.WillingToTravelUtils;
import com.gallarex.model.ItemSellingCommunity;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.gallarex.settings.view.ItemSellingSettingsView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class ItemSellingSettingsPresenter extends BasePresenter<ItemSellingSettingsView> {

    GallaRexApi api;
    UserStore userStore;
    WillingToTravelUtils willingToTravelUtils;

    /**
     * Rows in display order, as passed to showCommunities. Every position argument below indexes
     * this list.
     */
    private List<ItemSellingCommunity> communities = new ArrayList<>();
    /**
     * Set only when a real community's visibility is saved, never by the opt-out placeholder.
     * onDestroy reads it to decide whether to reload the user.
     */
    private boolean communitiesChanged = false;

    public void bindView(Bundle state, ItemSellingSettingsView view) {
        super.attachView(state, view);
        // Reads userStore, so the injected fields must be set before bindView is called.
        loadCommunities(userStore.getUser());
    }

    private void loadCommunities(User user) {
        List<Membership> membershipList = user.getMembershipList();
        // With no memberships nothing is shown at all, not even the opt-out placeholder row.
        if (!membershipList.isEmpty()) {
            String homeCommunityId = user.homeCommunityId;
            List<String> hiddenCommunities = user.hiddenCommunities;
            for (Membership membership : membershipList) {
                String communityId = membership.getCommunityId();
                // The last two arguments are the home flag and the hidden flag. A null
                // hiddenCommunities list counts as nothing hidden.
                ItemSellingCommunity community = new ItemSellingCommunity(communityId,
                        membership.getCommunity(),
                        communityId.equals(homeCommunityId),
                        hiddenCommunities != null && hiddenCommunities.contains(communityId));
                // Example: memberships A, H, B with home community H give the rows H, A, B, then
                // the placeholder. The home row goes to the front and the others keep membership
                // order.
                if (communityId.equals(homeCommunityId)) {
                    communities.add(0, community);
                } else {
                    communities.add(community);
                }
            }
            // Placeholder row appended last. Its hidden state starts as the user's current opt-out
            // flag.
            communities.add(new ItemSellingCommunity(true, user.isItemLiquidityOptOut));
            getView().showCommunities(communities);
        }
    }

    public void toggleCommunity(int position, boolean hide) {
        ItemSellingCommunity community = communities.get(position);
        // Only hiding a willing-to-travel community needs confirmation. Un-hiding, and hiding any
        // other community, goes straight to the server.
        if (hide && willingToTravelUtils.isWillingToTravelCommunity(community.mCommunityId)) {
            getView().showWillingToTravelWarning(position, community.mCommunityId);
        } else {
            setCommunityHidden(position, hide);
        }
    }

    /**
     * Answer to the warning. A true value hides the community, and anything else asks the view to
     * put the switch at this position back.
     */
    public void confirmToggleCommunity(int position, boolean hide) {
        if (hide) {
            setCommunityHidden(position, true);
        } else {
            getView().resetToggle(position);
        }
    }

    private void setCommunityHidden(final int position, final boolean hide) {
        final ItemSellingCommunity community = communities.get(position);
        // Real communities change visibility by community id. The placeholder row changes the
        // account-wide opt-out instead.
        if (!community.mIsAdditionalCommunitiesPlaceholder) {
            addDisposable(api.updateCommunityVisibility(community.mCommunityId, hide)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // The flag changes only after success, so a failed request leaves the
                            // row as it was.
                            community.mIsHidden = hide;
                            // Records the change so onDestroy reloads the user once, rather than
                            // after every switch.
                            communitiesChanged = true;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is passed to the view only while one is attached. The view
                            // receives the row, the attempted value and the position so it can
                            // revert the switch.
                            if (getView() != null) {
                                getView().showToggleError(community, hide, position);
                            }
                        }
                    }));
        } else {
            // Hiding the items from further communities is opting out of item liquidity.
            final boolean optOut = hide;
            addDisposable(api
                    .updateItemLiquidityOptOut(optOut)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<User>() {
                        @Override
                        public void onSuccess(User user) {
                            // The placeholder's hidden state mirrors the opt-out value that was
                            // just saved.
                            community.mIsHidden = hide;
                            // Stores the user returned by the server, so the opt-out flag is
                            // current without a full reload.
                            userStore.setUser(user);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().showToggleError(community, hide, position);
                            }
                        }
                    }));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reload runs only if at least one community visibility change succeeded on this
        // screen.
        if (communitiesChanged) {
            // community visibility has changed, reload the user so everything stays in sync
            HipYardApplication.getInstance().reloadCurrentUser();
        }
    }
}
