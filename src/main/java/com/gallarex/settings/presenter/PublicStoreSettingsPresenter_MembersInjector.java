/*
 * Sets the public store presenter's dependencies by writing its package-private fields. It has one
 * static method per field: api, app, tracker and userStore.
 */
package com.gallarex.settings.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class PublicStoreSettingsPresenter_MembersInjector {

    public static void injectApi(PublicStoreSettingsPresenter instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectApp(PublicStoreSettingsPresenter instance, HipYardApplication app) {
        instance.app = app;
    }

    public static void injectTracker(PublicStoreSettingsPresenter instance, EventTracker tracker) {
        instance.tracker = tracker;
    }

    public static void injectUserStore(PublicStoreSettingsPresenter instance, UserStore store) {
        instance.userStore = store;
    }
}
