/*
 * Dagger factory that builds NotificationUtil from a provider of the application and a provider of
 * SharedPrefsUtil. create wraps the two providers, and get asks them for values. newInstance skips
 * the providers and builds from values the caller already holds.
 */
package com.gallarex.notification;

import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.HipYardApplication;

import dagger.internal.Provider;

/**
 * Each get() reads its providers again and builds a new NotificationUtil.
 */
public final class NotificationUtil_Factory implements Provider<NotificationUtil> {
  private final javax.inject.Provider<HipYardApplication> applicationProvider;
  private final javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider;

  public NotificationUtil_Factory(javax.inject.Provider<HipYardApplication> applicationProvider, javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider) {
    this.applicationProvider = applicationProvider;
    this.sharedPrefsUtilProvider = sharedPrefsUtilProvider;
  }

  @Override
  public NotificationUtil get() {
    return newInstance(applicationProvider.get(), sharedPrefsUtilProvider.get());
  }

  public static NotificationUtil_Factory create(javax.inject.Provider<HipYardApplication> applicationProvider, javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider) {
    return new NotificationUtil_Factory(applicationProvider, sharedPrefsUtilProvider);
  }

  /**
   * Only calls the constructor. The result is not cached, so each call gives a separate instance.
   */
  public static NotificationUtil newInstance(HipYardApplication application, SharedPrefsUtil sharedPrefsUtil) {
    return new NotificationUtil(application, sharedPrefsUtil);
  }
}
