/*
 * Builds LogoutHelper objects for dependency injection and keeps none of them, so each get()
 * yields a separate helper with its own loggingOut flag. Two helpers from two get() calls
 * therefore do not block each other's logout; only calls on the same instance are turned away
 * while one runs. create() wraps four providers, and newInstance() takes values that are already
 * resolved.
 */
package com.gallarex.authentication.util;

import com.gallarex.fcm.FcmTokenUtil;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;

import dagger.internal.Provider;

/**
 * Each get() builds a new LogoutHelper; the FcmTokenUtil provider is handed over as it is, so
 * every logout gets a fresh FcmTokenUtil.
 */
public final class LogoutHelper_Factory implements Provider<LogoutHelper> {
  private final javax.inject.Provider<HipYardApplication> applicationProvider;
  private final javax.inject.Provider<UserStore> userStoreProvider;
  /**
   * Kept as a provider and never resolved here, so LogoutHelper looks up the FcmTokenUtil only
   * when logout() runs.
   */
  private final javax.inject.Provider<FcmTokenUtil> fcmTokenUtilProvider;
  private final javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider;

  public LogoutHelper_Factory(javax.inject.Provider<HipYardApplication> applicationProvider, javax.inject.Provider<UserStore> userStoreProvider, javax.inject.Provider<FcmTokenUtil> fcmTokenUtilProvider, javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider) {
    this.applicationProvider = applicationProvider;
    this.userStoreProvider = userStoreProvider;
    this.fcmTokenUtilProvider = fcmTokenUtilProvider;
    this.sharedPrefsUtilProvider = sharedPrefsUtilProvider;
  }

  @Override
  public LogoutHelper get() {
    // Application, user store and shared prefs are resolved at the moment get() is called, while
    // the FcmTokenUtil provider goes through unresolved.
    return newInstance(applicationProvider.get(), userStoreProvider.get(), fcmTokenUtilProvider, sharedPrefsUtilProvider.get());
  }

  public static LogoutHelper_Factory create(javax.inject.Provider<HipYardApplication> applicationProvider, javax.inject.Provider<UserStore> userStoreProvider, javax.inject.Provider<FcmTokenUtil> fcmTokenUtilProvider, javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider) {
    return new LogoutHelper_Factory(applicationProvider, userStoreProvider, fcmTokenUtilProvider, sharedPrefsUtilProvider);
  }

  /**
   * Skips the providers altogether, so callers must pass already-built application, store and
   * prefs objects.
   */
  public static LogoutHelper newInstance(HipYardApplication application, UserStore userStore, javax.inject.Provider<FcmTokenUtil> fcmTokenUtilProvider, SharedPrefsUtil sharedPrefsUtil) {
    return new LogoutHelper(application, userStore, fcmTokenUtilProvider, sharedPrefsUtil);
  }
}
