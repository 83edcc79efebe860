package com.gallarex.profile.presenter;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class UserProfileHeaderPresenter_MembersInjector {

    public static void setGallaRexApi(UserProfileHeaderPresenter instance,
                                        GallaRexApi gallaRexApi) {
        instance.api = gallaRexApi;
    }

    public static void setEventBus(UserProfileHeaderPresenter instance, EventBus eventBus) {
        instance.bus = eventBus;
    }

    public static void setEventTracker(UserProfileHeaderPresenter instance,
                                       EventTracker eventTracker) {
        instance.tracker = eventTracker;
    }

    public static void setUserStore(UserProfileHeaderPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }
}
