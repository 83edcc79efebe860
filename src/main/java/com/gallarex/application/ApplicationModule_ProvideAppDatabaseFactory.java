/*
 * Supplies the AppDatabase by passing the HipYardApplication from its provider to the module's
 * static provideAppDatabase, and rejects a null result.
 */
package com.gallarex.application;

import com.gallarex.arch.AppDatabase;
import com.renlarex.hipyard.HipYardApplication;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() reads its providers again and calls ApplicationModule.provideAppDatabase; caching is left to
 * the component's DoubleCheck.
 */
public final class ApplicationModule_ProvideAppDatabaseFactory implements Provider<AppDatabase> {
  /**
   * The application is fetched from this provider on each get(); the factory keeps no reference to
   * it between calls.
   */
  private final javax.inject.Provider<HipYardApplication> applicationProvider;

  public ApplicationModule_ProvideAppDatabaseFactory(javax.inject.Provider<HipYardApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppDatabase get() {
    return provideAppDatabase(applicationProvider.get());
  }

  public static ApplicationModule_ProvideAppDatabaseFactory create(javax.inject.Provider<HipYardApplication> applicationProvider) {
    return new ApplicationModule_ProvideAppDatabaseFactory(applicationProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException rather than let a null database into the
   * graph.
   */
  public static AppDatabase provideAppDatabase(HipYardApplication application) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideAppDatabase(application));
  }
}
