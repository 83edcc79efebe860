/*
 * Writes a CommunitiesPresenter's five dependencies straight into its fields, with one static
 * method per field. Each call overwrites its field, and a null argument is stored as given. The
 * caller sets the order and must run these calls before the presenter reads those fields.
 */
package com.gallarex.community.list.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.authentication.util.LogoutHelper;
import com.gallarex.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

public final class CommunitiesPresenter_MembersInjector {
    public static void injectApplication(CommunitiesPresenter instance,
            HipYardApplication application) {
        instance.application = application;
    }

    public static void injectUserStore(CommunitiesPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }

    public static void injectSharedPrefsUtil(CommunitiesPresenter instance,
            SharedPrefsUtil sharedPrefsUtil) {
        instance.sharedPrefsUtil = sharedPrefsUtil;
    }

    public static void injectLogoutHelper(CommunitiesPresenter instance,
            LogoutHelper logoutHelper) {
        instance.logoutHelper = logoutHelper;
    }

    public static void injectEventBus(CommunitiesPresenter instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
