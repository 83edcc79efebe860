/*
 * Supplies CategoryVisitManager objects for injection and keeps none of them. The visit counts are
 * stored in SharedPrefsUtil, not in the manager, so a new manager for each call still sees the
 * counts that earlier managers recorded through the same prefs.
 */
package com.gallarex.category;

import com.gallarex.util.SharedPrefsUtil;

import dagger.internal.Provider;

/**
 * Each get() asks prefsProvider again and builds a new CategoryVisitManager.
 */
public final class CategoryVisitManager_Factory implements Provider<CategoryVisitManager> {
  private final javax.inject.Provider<SharedPrefsUtil> prefsProvider;

  public CategoryVisitManager_Factory(javax.inject.Provider<SharedPrefsUtil> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public CategoryVisitManager get() {
    return newInstance(prefsProvider.get());
  }

  public static CategoryVisitManager_Factory create(javax.inject.Provider<SharedPrefsUtil> prefsProvider) {
    return new CategoryVisitManager_Factory(prefsProvider);
  }

  /**
   * Builds the manager from prefs that are already resolved, bypassing the provider.
   */
  public static CategoryVisitManager newInstance(SharedPrefsUtil prefs) {
    return new CategoryVisitManager(prefs);
  }
}
