/*
 * Supplies the HipyardPusher by passing the HipYardApplication from its provider to the module's
 * static providePusher, and rejects a null result.
 */
package com.gallarex.application;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.pusher.HipyardPusher;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() reads its providers again and calls ApplicationModule.providePusher; caching is left to
 * the component's DoubleCheck.
 */
public final class ApplicationModule_ProvidePusherFactory implements Provider<HipyardPusher> {
  /**
   * The application is fetched from this provider on each get(); no reference is kept between
   * calls.
   */
  private final javax.inject.Provider<HipYardApplication> applicationProvider;

  public ApplicationModule_ProvidePusherFactory(javax.inject.Provider<HipYardApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public HipyardPusher get() {
    return providePusher(applicationProvider.get());
  }

  public static ApplicationModule_ProvidePusherFactory create(javax.inject.Provider<HipYardApplication> applicationProvider) {
    return new ApplicationModule_ProvidePusherFactory(applicationProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if providePusher returns null.
   */
  public static HipyardPusher providePusher(HipYardApplication application) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.providePusher(application));
  }
}
