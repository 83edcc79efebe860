/*
 * Static setters that fill the package-visible dependency fields of a UserItemsPresenter, one
 * field per method, with no checks or return value. Nothing here enforces an order or validates
 * input, so each field holds whatever was last passed, including null. The presenter must not read
 * a dependency before its setter has run.
 */
package com.gallarex.profile.presenter;

import android.app.Activity;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.item.manager.ItemBumpManager;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.repository.DataRepository;
import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class UserItemsPresenter_MembersInjector {

    /**
     * Stores the Activity as given, and the presenter keeps that reference until the field is set
     * again.
     */
    public static void injectActivity(UserItemsPresenter instance,
                                   Activity activity) {
        instance.activity = activity;
    }

    public static void injectAdRequester(UserItemsPresenter instance,
                                      AdRequester adRequester) {
        instance.adRequester = adRequester;
    }

    /**
     * The method name differs from its target: the API client goes into the field named api.
     */
    public static void injectGallaRexApi(UserItemsPresenter instance,
                                        GallaRexApi gallaRexApi) {
        instance.api = gallaRexApi;
    }

    /**
     * injectApplication and injectHipYardApplication take the same type but write different
     * fields, application and hostApplication, so calling one does not set the other.
     */
    public static void injectApplication(UserItemsPresenter instance,
                                      HipYardApplication application) {
        instance.application = application;
    }

    public static void injectHipYardApplication(UserItemsPresenter instance,
                                          HipYardApplication hostApplication) {
        instance.hostApplication = hostApplication;
    }

    public static void injectDataRepository(UserItemsPresenter instance,
                                         DataRepository dataRepository) {
        instance.dataRepository = dataRepository;
    }

    public static void injectEventBus(UserItemsPresenter instance,
                                   EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectEventTracker(UserItemsPresenter instance,
                                       EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void injectItemBumpManager(UserItemsPresenter instance,
                                          ItemBumpManager itemBumpManager) {
        instance.itemBumpManager = itemBumpManager;
    }

    public static void injectUserStore(UserItemsPresenter instance,
                                    UserStore userStore) {
        instance.userStore = userStore;
    }
}
