/*
 * Dagger factory for IdentitiesTrackerHelper. create stores three providers, and get() reads the
 * Context, the device id provider and the API from them in that order, then hands them to
 * newInstance. Nothing is cached. Each get() therefore makes a new helper with its own session
 * start time and no remembered member, so two gets never share identify state.
 */
package com.gallarex.analytics;

import android.content.Context;
import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.util.UniqueDeviceIdProvider;

import dagger.internal.Provider;

/**
 * Each get() reads its providers again and builds a new IdentitiesTrackerHelper.
 */
public final class IdentitiesTrackerHelper_Factory implements Provider<IdentitiesTrackerHelper> {
  /**
   * Each of these providers is asked again on every get(), so whatever they return at that moment
   * is used.
   */
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<UniqueDeviceIdProvider> uniqueDeviceIdProviderProvider;
  private final javax.inject.Provider<GallaRexApi> apiProvider;

  public IdentitiesTrackerHelper_Factory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<UniqueDeviceIdProvider> uniqueDeviceIdProviderProvider, javax.inject.Provider<GallaRexApi> apiProvider) {
    this.contextProvider = contextProvider;
    this.uniqueDeviceIdProviderProvider = uniqueDeviceIdProviderProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public IdentitiesTrackerHelper get() {
    return newInstance(contextProvider.get(), uniqueDeviceIdProviderProvider.get(), apiProvider.get());
  }

  public static IdentitiesTrackerHelper_Factory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<UniqueDeviceIdProvider> uniqueDeviceIdProviderProvider, javax.inject.Provider<GallaRexApi> apiProvider) {
    return new IdentitiesTrackerHelper_Factory(contextProvider, uniqueDeviceIdProviderProvider, apiProvider);
  }

  /**
   * Calls the constructor with values already in hand, bypassing the providers entirely.
   */
  public static IdentitiesTrackerHelper newInstance(Context context, UniqueDeviceIdProvider uniqueDeviceIdProvider, GallaRexApi api) {
    return new IdentitiesTrackerHelper(context, uniqueDeviceIdProvider, api);
  }
}
