/*
 * Supplies RecentSearchManager instances for dependency injection from a SharedPrefsUtil provider.
 */
package com.gallarex.search.manager;

import com.gallarex.util.SharedPrefsUtil;

import dagger.internal.Provider;

/**
 * Each get() asks prefsProvider again and builds a new RecentSearchManager.
 */
public final class RecentSearchManager_Factory implements Provider<RecentSearchManager> {
  private final javax.inject.Provider<SharedPrefsUtil> prefsProvider;

  public RecentSearchManager_Factory(javax.inject.Provider<SharedPrefsUtil> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public RecentSearchManager get() {
    // Each manager caches its list on first load and reads the preference again only after
    // release, so separate managers share state through the stored value, not through memory.
    return newInstance(prefsProvider.get());
  }

  public static RecentSearchManager_Factory create(javax.inject.Provider<SharedPrefsUtil> prefsProvider) {
    return new RecentSearchManager_Factory(prefsProvider);
  }

  public static RecentSearchManager newInstance(SharedPrefsUtil prefs) {
    return new RecentSearchManager(prefs);
  }
}
