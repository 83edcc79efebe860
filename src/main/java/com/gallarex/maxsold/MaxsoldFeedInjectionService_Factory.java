/*
 * Dagger factory for MaxsoldFeedInjectionService, built from an API client and a user store. It
 * holds two providers and, on each get call, asks both for a value and hands them to newInstance,
 * so every call constructs a new service from whatever the providers return. create and
 * newInstance are static entry points that skip holding state.
 */
package com.gallarex.maxsold;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;

import dagger.internal.Provider;

public final class MaxsoldFeedInjectionService_Factory implements Provider<MaxsoldFeedInjectionService> {
  private final javax.inject.Provider<GallaRexApi> apiProvider;

  private final javax.inject.Provider<UserStore> storeProvider;

  public MaxsoldFeedInjectionService_Factory(javax.inject.Provider<GallaRexApi> apiProvider,
      javax.inject.Provider<UserStore> storeProvider) {
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public MaxsoldFeedInjectionService get() {
    return newInstance(apiProvider.get(), storeProvider.get());
  }

  public static MaxsoldFeedInjectionService_Factory create(javax.inject.Provider<GallaRexApi> apiProvider,
      javax.inject.Provider<UserStore> storeProvider) {
    return new MaxsoldFeedInjectionService_Factory(apiProvider, storeProvider);
  }

  /**
   * Direct constructor call used by get; callers that already hold both dependencies can use it
   * without providers.
   */
  public static MaxsoldFeedInjectionService newInstance(GallaRexApi api, UserStore store) {
    return new MaxsoldFeedInjectionService(api, store);
  }
}
