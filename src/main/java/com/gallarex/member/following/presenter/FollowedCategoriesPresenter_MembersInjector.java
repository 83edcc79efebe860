package com.gallarex.member.following.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.member.UserStore;

/**
 * Writes each dependency straight into a FollowedCategoriesPresenter field, so those fields must
 * stay visible to this package.
 */
public abstract class FollowedCategoriesPresenter_MembersInjector {

    public static void injectApi(FollowedCategoriesPresenter instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectUserStore(FollowedCategoriesPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }

    public static void injectEventTracker(FollowedCategoriesPresenter instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }
}
