/*
 * Supplies FcmTokenUtil to dependency injection: create wraps a preferences provider and an API
 * provider, and get pulls one value from each and passes them to newInstance, which calls the
 * constructor.
 */
package com.gallarex.fcm;

import android.content.SharedPreferences;

import com.gallarex.api.GallaRexApi;

import dagger.internal.Provider;

/**
 * Each get() reads its providers again and builds a new FcmTokenUtil.
 */
public final class FcmTokenUtil_Factory implements Provider<FcmTokenUtil> {
  private final javax.inject.Provider<SharedPreferences> preferencesProvider;
  private final javax.inject.Provider<GallaRexApi> apiProvider;

  public FcmTokenUtil_Factory(javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<GallaRexApi> apiProvider) {
    this.preferencesProvider = preferencesProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public FcmTokenUtil get() {
    return newInstance(preferencesProvider.get(), apiProvider.get());
  }

  public static FcmTokenUtil_Factory create(javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<GallaRexApi> apiProvider) {
    return new FcmTokenUtil_Factory(preferencesProvider, apiProvider);
  }

  /**
   * Also usable directly when both dependencies are already at hand; nothing is cached, so two
   * calls give two separate objects.
   */
  public static FcmTokenUtil newInstance(SharedPreferences preferences, GallaRexApi api) {
    return new FcmTokenUtil(preferences, api);
  }
}
