/*
 * Static setters that fill four dependency fields of a UserProfileHeaderPresenter, one per call,
 * overwriting earlier values without checks.
 */
package com.gallarex.profile.presenter;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class UserProfileHeaderPresenter_MembersInjector {

    public static void injectApi(UserProfileHeaderPresenter instance,
                                        GallaRexApi gallaRexApi) {
        instance.api = gallaRexApi;
    }

    /**
     * The event bus lands in the field named bus, not eventBus.
     */
    public static void injectEventBus(UserProfileHeaderPresenter instance, EventBus eventBus) {
        instance.bus = eventBus;
    }

    /**
     * The event tracker goes into the field named tracker.
     */
    public static void injectEventTracker(UserProfileHeaderPresenter instance,
                                       EventTracker eventTracker) {
        instance.tracker = eventTracker;
    }

    public static void injectUserStore(UserProfileHeaderPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }
}
