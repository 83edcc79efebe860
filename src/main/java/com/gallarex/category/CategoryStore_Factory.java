/*
 * Supplies CategoryStore objects for injection without keeping any. Each get() makes a new store
 * whose category cache starts empty and isn't shared with stores built by earlier calls.
 */
package com.gallarex.category;

import com.gallarex.api.GallaRexApi;

import dagger.internal.Provider;

/**
 * Each get() asks apiProvider for an api again and builds a new CategoryStore.
 */
public final class CategoryStore_Factory implements Provider<CategoryStore> {
  private final javax.inject.Provider<GallaRexApi> apiProvider;

  public CategoryStore_Factory(javax.inject.Provider<GallaRexApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public CategoryStore get() {
    return newInstance(apiProvider.get());
  }

  public static CategoryStore_Factory create(javax.inject.Provider<GallaRexApi> apiProvider) {
    return new CategoryStore_Factory(apiProvider);
  }

  /**
   * Builds the store directly from an api that is already resolved.
   */
  public static CategoryStore newInstance(GallaRexApi api) {
    return new CategoryStore(api);
  }
}
