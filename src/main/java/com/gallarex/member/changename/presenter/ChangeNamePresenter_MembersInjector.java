/*
 * Each method writes one ChangeNamePresenter dependency straight into its field, without a null
 * check, so those fields must stay visible to this package and be set before the presenter uses
 * them.
 */
package com.gallarex.member.changename.presenter;

import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/** Assigns ChangeNamePresenter's injected fields. */
public abstract class ChangeNamePresenter_MembersInjector {

    public static void injectApi(ChangeNamePresenter instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectEventBus(ChangeNamePresenter instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectUserStore(ChangeNamePresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }
}
