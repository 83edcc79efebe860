/*
 * Builds ConsentCache objects for Dagger: the factory keeps a SharedPreferences provider, and each
 * get call asks it for preferences and passes them to newInstance, which calls the ConsentCache
 * constructor.
 */
package com.gallarex.privacy;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConsentCache_Factory implements Factory<ConsentCache> {
  private final Provider<SharedPreferences> preferencesProvider;

  public ConsentCache_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ConsentCache get() {
    // Every call builds a new ConsentCache; the factory keeps no instance.
    return newInstance(preferencesProvider.get());
  }

  public static ConsentCache_Factory create(Provider<SharedPreferences> preferencesProvider) {
    return new ConsentCache_Factory(preferencesProvider);
  }

  public static ConsentCache newInstance(SharedPreferences preferences) {
    return new ConsentCache(preferences);
  }
}
