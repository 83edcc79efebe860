/*
 * Joins the community the new member picked and records it as their current one. joinCommunity
 * sends the join, stores the returned membership on the Community object, and then reads the
 * current user. On the main thread it stores the user, the onboarding community id, the
 * application's current community and the analytics property, then tells the view. The fields
 * carry no injection marks here, so they must be set before any call; the fragment fills them
 * through the application component.
 */
package com.gallarex.onboarding.communitylist.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.Community;
import com.gallarex.onboarding.communitylist.view.OnboardingCommunityResultView;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Joins the community the new member picked during onboarding. Once joined, the community is
 * the member's current one and the member is read back with the new membership.
 */
public class OnboardingCommunityResultPresenter extends BasePresenter<OnboardingCommunityResultView> {

    UserStore userStore;
    SharedPrefsUtil sharedPrefsUtil;
    HipYardApplication application;
    EventTracker eventTracker;
    GallaRexApi api;

    /** Shows the community found near the member, with the place it was found for. */
    public void showCommunity(Community community, String locationName) {
        // The view must be attached, since getView() is used without a check; the community name
        // goes into the second parameter.
        getView().showCommunityResult(locationName, community.getName());
    }

    public void joinCommunity(final Community community, String view) {
        eventTracker.trackJoinWithTypeClick(view, "join");
        getView().setProgressVisible(true);
        addDisposable(api.joinCommunity(community.getId(), null)
                .flatMap(response -> {
                    community.setMembership(response.membership);
                    return api.getCurrentUser();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // The user is stored before the current community is switched and the view is
                    // told of success.
                    userStore.setUser(user);
                    userStore.setOnboardingCommunityId(community.getId());
                    application.setCurrentCommunity(community);
                    eventTracker.setMainCommunityProperty(community.getId());
                    getView().setProgressVisible(false);
                    getView().showSuccess();
                }, throwable -> {
                    // If the join succeeded but reading the user failed, the Community object
                    // already carries the new membership, while nothing else was stored.
                    Timber.w(throwable, "Joining community %s failed", community.getId());
                    getView().setProgressVisible(false);
                    getView().showErrorMessage(R.string.error_fail_join_community);
                }));
    }
}
