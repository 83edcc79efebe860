/*
 * Assigns the settings presenter's event bus, shared-preferences helper and user store through
 * static methods that write its fields directly.
 */
package com.gallarex.settings.presenter;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class SettingsPresenter_MembersInjector {

    public static void injectEventBus(SettingsPresenter instance, EventBus bus) {
        instance.eventBus = bus;
    }

    public static void injectSharedPrefsUtil(SettingsPresenter instance, SharedPrefsUtil prefsUtil) {
        instance.sharedPrefsUtil = prefsUtil;
    }

    public static void injectUserStore(SettingsPresenter instance, UserStore store) {
        instance.userStore = store;
    }
}
