/*
 * Decides whether a community's details screen offers joining, and performs the join. setCommunity
 * must run before joinCommunity because it stores the community the join acts on; until then
 * joinCommunity does nothing. A successful join writes the returned membership into both the
 * community and the stored user, posts a MembershipStatusChangeEvent, asks the application to
 * reload the user and hands the community to the view. A failure only clears the progress and
 * shows an error.
 */
package com.gallarex.community.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.community.view.CommunityDetailsView;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.community.MembershipStatusChangeEvent;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The join side of a community's details: the join action is offered when the screen allows it
 * and the user has no membership there yet; joining adds the membership to the stored user,
 * announces it and reloads the user from the server.
 */
public class CommunityDetailsMasterFragmentPresenter extends BasePresenter<CommunityDetailsView> {

    /**
     * These are set from outside by CommunityDetailsMasterFragmentPresenter_MembersInjector and
     * are null until then; each method here reads at least one of them.
     */
    HipYardApplication application;
    GallaRexApi api;
    EventTracker eventTracker;
    UserStore userStore;
    EventBus eventBus;

    /**
     * This is null until setCommunity runs, and joinCommunity returns early while it is null.
     */
    private Community community;

    public void setCommunity(Community community, boolean joinable) {
        this.community = community;
        eventTracker.trackLoggedInCommunityAbout();
        // A membership carried on the community wins; otherwise the stored user's memberships are
        // searched by id, so the button stays hidden for a community the user already belongs to
        // even when the loaded community has none attached.
        Membership membership = community.getMembership() != null ? community.getMembership()
                : userStore.getUser().findUserMembership(community.getId());
        view().showJoinButton(joinable && membership == null);
    }

    public void joinCommunity() {
        if (community == null) {
            return;
        }
        eventTracker.trackLoggedInJoinCommunityClick();
        view().showProgress();
        addDisposable(api.joinCommunity(community.getId(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Membership membership = response.membership;
                    // Setting the membership on the community before finishJoined makes it part of
                    // the result the view hands back.
                    community.setMembership(membership);
                    User user = userStore.getUser();
                    user.addCommunityMembership(membership);
                    // The changed user is passed back to setUser so the store receives the list
                    // with the new membership added.
                    userStore.setUser(user);
                    eventBus.post(new MembershipStatusChangeEvent(community.getId(), false));
                    application.reloadCurrentUser();
                    view().hideProgress();
                    view().finishJoined(community);
                }, throwable -> {
                    view().hideProgress();
                    view().showError(R.string.community_join_error);
                }));
    }
}
