/*
 * Supplies BannerService instances for dependency injection. get reads a GallaRexApi from the
 * wrapped provider and builds a new service on every call, with no caching. newInstance does the
 * same from an api passed in, and create wraps a provider.
 */
package com.gallarex.banner;

import com.gallarex.api.GallaRexApi;

import dagger.internal.Provider;

public final class BannerService_Factory implements Provider<BannerService> {
  private final javax.inject.Provider<GallaRexApi> apiProvider;

  public BannerService_Factory(javax.inject.Provider<GallaRexApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public BannerService get() {
    return newInstance(apiProvider.get());
  }

  public static BannerService_Factory create(javax.inject.Provider<GallaRexApi> apiProvider) {
    return new BannerService_Factory(apiProvider);
  }

  public static BannerService newInstance(GallaRexApi api) {
    return new BannerService(api);
  }
}
