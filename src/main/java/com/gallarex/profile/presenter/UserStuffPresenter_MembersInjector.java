/*
 * Static setters that fill four dependency fields of a UserStuffPresenter, one per call,
 * overwriting earlier values without checks or ordering.
 */
package com.gallarex.profile.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class UserStuffPresenter_MembersInjector {

    /**
     * The API client goes into the field named api.
     */
    public static void injectApi(UserStuffPresenter instance,
                                        GallaRexApi gallaRexApi) {
        instance.api = gallaRexApi;
    }

    public static void injectApplication(UserStuffPresenter instance,
                                      HipYardApplication application) {
        instance.application = application;
    }

    /**
     * The event tracker is stored in the field named tracker, not eventTracker.
     */
    public static void injectEventTracker(UserStuffPresenter instance,
                                       EventTracker eventTracker) {
        instance.tracker = eventTracker;
    }

    public static void injectUserStore(UserStuffPresenter instance,
                                    UserStore userStore) {
        instance.userStore = userStore;
    }
}
