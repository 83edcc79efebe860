/*
 * Supplies SharedPreferences by passing the HipYardApplication from its provider to the module's
 * static provideSharedPreferences, and rejects a null result.
 */
package com.gallarex.application;

import android.content.SharedPreferences;
import com.renlarex.hipyard.HipYardApplication;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() reads its providers again and calls ApplicationModule.provideSharedPreferences; caching is left to
 * the component's DoubleCheck.
 */
public final class ApplicationModule_ProvideSharedPreferencesFactory implements Provider<SharedPreferences> {
  /**
   * Resolved only inside get(), so constructing this factory never touches the application.
   */
  private final javax.inject.Provider<HipYardApplication> applicationProvider;

  public ApplicationModule_ProvideSharedPreferencesFactory(javax.inject.Provider<HipYardApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(applicationProvider.get());
  }

  public static ApplicationModule_ProvideSharedPreferencesFactory create(javax.inject.Provider<HipYardApplication> applicationProvider) {
    return new ApplicationModule_ProvideSharedPreferencesFactory(applicationProvider);
  }

  /**
   * Can be called directly with an application already in hand. A null from the module becomes a
   * NullPointerException.
   */
  public static SharedPreferences provideSharedPreferences(HipYardApplication application) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideSharedPreferences(application));
  }
}
