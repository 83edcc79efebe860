/*
 * Sets a SplashScreenPresenter's userStore, activity and locationUtil fields by direct assignment.
 * route runs on attach and reads userStore and locationUtil, so both must be set before
 * attachView.
 */
package com.gallarex.main.presenter;

import android.app.Activity;

import com.gallarex.util.LocationUtil;
import com.renlarex.hipyard.member.UserStore;

public abstract class SplashScreenPresenter_MembersInjector {
  public static void injectUserStore(SplashScreenPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectActivity(SplashScreenPresenter instance, Activity activity) {
    instance.activity = activity;
  }

  public static void injectLocationUtil(SplashScreenPresenter instance, LocationUtil locationUtil) {
    instance.locationUtil = locationUtil;
  }
}
