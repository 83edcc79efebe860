package com.gallarex.member.following.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.member.UserStore;

/**
 * Writes each dependency straight into a FollowedMembersPresenter field, so those fields must stay
 * visible to this package.
 */
public abstract class FollowedMembersPresenter_MembersInjector {

    public static void injectApi(FollowedMembersPresenter instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectUserStore(FollowedMembersPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }

    public static void injectEventTracker(FollowedMembersPresenter instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }
}
