/*
 * Sets the injected fields of LocationSearchLoadingSplashPresenter from outside it. Each static
 * method writes one package-private field on the given instance. These fields must all be set
 * before the presenter's attachView runs, because it uses them at once.
 */
package com.gallarex.onboarding.communitylist.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.util.LocationUtil;
import com.gallarex.util.PermissionRequester;

public abstract class LocationSearchLoadingSplashPresenter_MembersInjector {
  /**
   * Writes the field directly, so the presenter does not need a setter or a constructor parameter
   * for it.
   */
  public static void injectActivity(LocationSearchLoadingSplashPresenter instance,
      Activity activity) {
    instance.activity = activity;
  }

  public static void injectLocationUtil(LocationSearchLoadingSplashPresenter instance,
      LocationUtil locationUtil) {
    instance.locationUtil = locationUtil;
  }

  public static void injectPreferences(LocationSearchLoadingSplashPresenter instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectPermissionRequester(LocationSearchLoadingSplashPresenter instance,
      PermissionRequester permissionRequester) {
    instance.permissionRequester = permissionRequester;
  }

  public static void injectEventTracker(LocationSearchLoadingSplashPresenter instance,
      EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectUserStore(LocationSearchLoadingSplashPresenter instance,
      UserStore userStore) {
    instance.userStore = userStore;
  }
}
