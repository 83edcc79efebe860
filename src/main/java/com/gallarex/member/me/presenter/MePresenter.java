package com.gallarex.member.me.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.member.me.view.MeView;
import com.gallarex.model.Community;
import com.gallarex.model.User;
import com.gallarex.profile.event.UpdateProfilePictureEvent;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.community.event.SwitchCommunityEvent;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The Me tab: the signed-in user's header and the rows that lead to their screens. The admin row
 * is there only for an admin or moderator of the current community. A changed user, picture or
 * community redraws the tab; each row's use is tracked.
 */
public class MePresenter extends BasePresenter<MeView> {

    @Inject
    HipYardApplication application;

    @Inject
    GallaRexApi api;

    @Inject
    EventTracker eventTracker;

    @Inject
    EventBus eventBus;

    @Inject
    UserStore userStore;

    @Inject
    BillingClient billingClient;

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, MeView view) {
        super.attachView(savedInstanceState, view);
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        eventTracker.trackViewMeClick();
        showUser(userStore.getUser());
        // The stored user may be stale (roles, counts): the server's copy replaces it.
        addDisposable(api.getCurrentUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showUser, error -> Timber.e(error, "Error refreshing the current user")));
    }

    @Override
    public void detachView() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.detachView();
    }

    /** The id of the signed-in user, whose stuff the My stuff row opens. */
    public String getUserId() {
        return userStore.getCurrentUserId();
    }

    /** The community the admin and manage rows act on. */
    @Nullable
    public Community getCurrentCommunity() {
        return userStore.getCurrentCommunity();
    }

    public void onFollowingClicked() {
        eventTracker.trackFollowingViewClick();
    }

    public void onFriendsClicked() {
        eventTracker.trackMyFriendsClick();
    }

    public void onMyStuffClicked() {
        eventTracker.trackViewMyStuff();
    }

    private void showUser(@Nullable User user) {
        if (user == null || !isViewAttached()) {
            return;
        }
        Community community = userStore.getCurrentCommunity();
        boolean canAdminister = community != null && (community.isAdmin(user) || community.isModerator(user));
        getView().showUser(user, canAdminister);
    }

    @Subscribe
    public void onEvent(OnUserObjectChangedEvent event) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> showUser(event.getUser()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateProfilePictureEvent event) {
        if (isViewAttached() && (event.getAvatarChanged() || event.getAvatarRemoved())) {
            getView().refreshProfileHeader();
        }
    }

    @Subscribe
    public void onEvent(SwitchCommunityEvent event) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> showUser(userStore.getUser()));
    }
}
