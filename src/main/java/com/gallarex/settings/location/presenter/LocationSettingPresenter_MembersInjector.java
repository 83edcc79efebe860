/*
 * Static setters, one per injected field, that write a given dependency straight into the matching
 * field of a LocationSettingPresenter. None of them checks for null or returns anything, and they
 * may run in any order among themselves. Whoever builds the presenter has to call all of them
 * before the presenter reads those fields, since nothing shown here assigns them any other way.
 */
package com.gallarex.settings.location.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.util.LocationUtil;
import com.gallarex.util.PermissionRequester;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/** Assigns LocationSettingPresenter's injected fields. */
public abstract class LocationSettingPresenter_MembersInjector {

    public static void injectGallaRexApi(LocationSettingPresenter instance, GallaRexApi gallaRexApi) {
        instance.gallaRexApi = gallaRexApi;
    }

    public static void injectEventTracker(LocationSettingPresenter instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void injectSharedPreferences(LocationSettingPresenter instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void injectPermissionRequester(LocationSettingPresenter instance, PermissionRequester permissionRequester) {
        instance.permissionRequester = permissionRequester;
    }

    public static void injectUserStore(LocationSettingPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }

    public static void injectEventBus(LocationSettingPresenter instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectLocationUtil(LocationSettingPresenter instance, LocationUtil locationUtil) {
        instance.locationUtil = locationUtil;
    }

    public static void injectActivity(LocationSettingPresenter instance, Activity activity) {
        instance.activity = activity;
    }
}
