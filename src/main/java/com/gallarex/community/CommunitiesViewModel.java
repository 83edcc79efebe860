package com.gallarex.community;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallarex.arch.BaseViewModel;
import com.gallarex.authentication.util.LogoutHelper;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.community.event.LeaveCommunityEvent;
import com.renlarex.hipyard.community.event.SwitchCommunityEvent;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Model of the communities screen as a whole: whether there is a current community to go back
 * to, logging out, and keeping the current community in step when the user leaves it. It lives
 * on the bus from {@link #init(boolean)} until it is cleared.
 */
public class CommunitiesViewModel extends BaseViewModel {

    HipYardApplication application;
    UserStore userStore;
    SharedPrefsUtil sharedPrefsUtil;
    LogoutHelper logoutHelper;
    EventBus eventBus;

    private final MutableLiveData<Boolean> canGoBack = new MutableLiveData<>();
    private boolean started;

    /**
     * Injects and registers the model once; later calls (after a rotation) do nothing. Going back
     * is offered when the caller allows it and a community is current.
     */
    public void init(boolean canGoBackInitially) {
        if (started) {
            return;
        }
        started = true;
        HipYardApplication.getInstance().getApplicationComponent().injectCommunitiesViewModel(this);
        canGoBack.setValue(canGoBackInitially && userStore.getCurrentCommunity() != null);
        eventBus.register(this);
    }

    public LiveData<Boolean> getCanGoBack() {
        return canGoBack;
    }

    public void logout() {
        logoutHelper.logout();
    }

    /** Leaving the saved current community clears it; leaving any other changes nothing. */
    @Subscribe
    public void onEvent(LeaveCommunityEvent event) {
        if (userStore.getCurrentCommunity() != null
                && event.getCommunityId() != null
                && event.getCommunityId().equals(sharedPrefsUtil.getCurrentCommunityId())) {
            application.clearCurrentCommunity();
        }
    }

    /** With no current community left there is nothing to go back to. */
    @Subscribe
    public void onEvent(SwitchCommunityEvent event) {
        canGoBack.postValue(event.getCommunity() != null);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (started) {
            eventBus.unregister(this);
        }
    }
}
