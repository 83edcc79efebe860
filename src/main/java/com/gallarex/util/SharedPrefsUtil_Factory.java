/*
 * Dagger provider that builds SharedPrefsUtil from a SharedPreferences provider; create wraps that
 * provider, and newInstance builds directly from a given preferences object.
 */
package com.gallarex.util;

import android.content.SharedPreferences;

import dagger.internal.Provider;

/**
 * Each get() reads its providers again and builds a new SharedPrefsUtil.
 */
public final class SharedPrefsUtil_Factory implements Provider<SharedPrefsUtil> {
  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public SharedPrefsUtil_Factory(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SharedPrefsUtil get() {
    // The preferences provider is asked on every call, so whether instances share one preferences
    // object depends on that provider's scope.
    return newInstance(sharedPreferencesProvider.get());
  }

  public static SharedPrefsUtil_Factory create(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SharedPrefsUtil_Factory(sharedPreferencesProvider);
  }

  public static SharedPrefsUtil newInstance(SharedPreferences sharedPreferences) {
    return new SharedPrefsUtil(sharedPreferences);
  }
}
