package com.gallarex.profile.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class UserStuffPresenter_MembersInjector {

    public static void setGallaRexApi(UserStuffPresenter instance,
                                        GallaRexApi gallaRexApi) {
        instance.api = gallaRexApi;
    }

    public static void setApplication(UserStuffPresenter instance,
                                      HipYardApplication application) {
        instance.application = application;
    }

    public static void setEventTracker(UserStuffPresenter instance,
                                       EventTracker eventTracker) {
        instance.tracker = eventTracker;
    }

    public static void setUserStore(UserStuffPresenter instance,
                                    UserStore userStore) {
        instance.userStore = userStore;
    }
}
