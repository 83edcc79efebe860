/*
 * Assigns the vacation presenter's api, bus, prefs and userStore by writing each package-private
 * field through its own static method. This must be done before loadVacation, which needs api and,
 * on success, userStore.
 */
package com.gallarex.settings.presenter;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;
import com.gallarex.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class VacationResponderPresenter_MembersInjector {

    public static void injectApi(VacationResponderPresenter instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectBus(VacationResponderPresenter instance, EventBus bus) {
        instance.bus = bus;
    }

    public static void injectPrefs(VacationResponderPresenter instance, SharedPrefsUtil prefsUtil) {
        instance.prefs = prefsUtil;
    }

    public static void injectUserStore(VacationResponderPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }
}
