/*
 * Static setters that give a LocationSelectionPresenter its event bus, member store and
 * shared-preferences helper by direct field assignment.
 */
package com.gallarex.settings.location.presenter;

import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/** Assigns LocationSelectionPresenter's injected fields. */
public abstract class LocationSelectionPresenter_MembersInjector {

    /**
     * The field is written directly, so it must stay visible to this package.
     */
    public static void injectEventBus(LocationSelectionPresenter instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectUserStore(LocationSelectionPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }

    public static void injectSharedPrefsUtil(LocationSelectionPresenter instance, SharedPrefsUtil sharedPrefsUtil) {
        instance.sharedPrefsUtil = sharedPrefsUtil;
    }
}
