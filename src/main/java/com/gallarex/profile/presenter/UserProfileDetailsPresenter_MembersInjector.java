/*
 * Static setters that place the API client, event bus and user store into a
 * UserProfileDetailsPresenter's fields, one field per call, overwriting any earlier value without
 * checks; the presenter must not use a dependency before its setter runs.
 */
package com.gallarex.profile.presenter;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class UserProfileDetailsPresenter_MembersInjector {

    public static void injectApi(UserProfileDetailsPresenter instance,
                                        GallaRexApi gallaRexApi) {
        instance.api = gallaRexApi;
    }

    public static void injectEventBus(UserProfileDetailsPresenter instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectUserStore(UserProfileDetailsPresenter instance,
                                    UserStore userStore) {
        instance.userStore = userStore;
    }
}
