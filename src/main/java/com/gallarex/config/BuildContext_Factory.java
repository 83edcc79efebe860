/*
 * Supplies BuildContext instances to the dependency graph: create wraps a Context provider and a
 * SharedPreferences provider, and get draws one value from each and hands both to newInstance,
 * which calls the constructor.
 */
package com.gallarex.config;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Provider;

/**
 * Each get() reads its providers again and builds a new BuildContext.
 */
public final class BuildContext_Factory implements Provider<BuildContext> {
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public BuildContext_Factory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public BuildContext get() {
    // Context is drawn before SharedPreferences, and neither value is checked before the
    // constructor receives it.
    return newInstance(contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static BuildContext_Factory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    return new BuildContext_Factory(contextProvider, sharedPreferencesProvider);
  }

  /**
   * Lets a caller that already holds both values build a BuildContext without going through
   * providers.
   */
  public static BuildContext newInstance(Context context, SharedPreferences sharedPreferences) {
    return new BuildContext(context, sharedPreferences);
  }
}
