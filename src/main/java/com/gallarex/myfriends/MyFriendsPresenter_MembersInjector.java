/*
 * Static setters that assign a MyFriendsPresenter's user store, API client, application, event
 * tracker and build context. Each one sets a different field, so they can run in any order, and
 * nothing is checked.
 */
package com.gallarex.myfriends;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.config.BuildContext;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;

/**
 * Writes each dependency straight into a MyFriendsPresenter field, so those fields must stay
 * visible to this package.
 */
public abstract class MyFriendsPresenter_MembersInjector {

    /**
     * Stores the argument as given, so a null here leaves the presenter's userStore null.
     */
    public static void injectUserStore(MyFriendsPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }

    public static void injectApi(MyFriendsPresenter instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectApplication(MyFriendsPresenter instance, HipYardApplication application) {
        instance.application = application;
    }

    public static void injectEventTracker(MyFriendsPresenter instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void injectBuildContext(MyFriendsPresenter instance, BuildContext buildContext) {
        instance.buildContext = buildContext;
    }
}
