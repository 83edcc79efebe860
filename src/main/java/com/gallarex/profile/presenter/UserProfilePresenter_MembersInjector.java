/*
 * Static setters that fill the seven @Inject fields of UserProfilePresenter, one field per call,
 * without checks or ordering. UserProfilePresenter.bindView reads userStore, eventBus,
 * eventTracker and prefsUtil, and fetchUser uses api. These setters must therefore run before the
 * presenter is bound or used.
 */
package com.gallarex.profile.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class UserProfilePresenter_MembersInjector {

    public static void injectAdRequester(UserProfilePresenter instance,
                                      AdRequester adRequester) {
        instance.adRequester = adRequester;
    }

    /**
     * The profile fetch, the block and unblock calls and the message-recipient lookup all go
     * through this api field.
     */
    public static void injectApi(UserProfilePresenter instance,
                                        GallaRexApi gallaRexApi) {
        instance.api = gallaRexApi;
    }

    public static void injectApplication(UserProfilePresenter instance,
                                      HipYardApplication application) {
        instance.application = application;
    }

    public static void injectEventBus(UserProfilePresenter instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    /**
     * Holds the preferences helper whose shouldShowAds decides whether bindView requests an ad.
     */
    public static void injectSharedPrefsUtil(UserProfilePresenter instance,
                                          SharedPrefsUtil sharedPrefsUtil) {
        instance.prefsUtil = sharedPrefsUtil;
    }

    public static void injectEventTracker(UserProfilePresenter instance,
                                       EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void injectUserStore(UserProfilePresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }
}
