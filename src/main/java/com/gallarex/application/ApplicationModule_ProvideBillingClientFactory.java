/*
 * Supplies the BillingClient by passing the HipYardApplication from its provider to the module's
 * static provideBillingClient, and rejects a null result.
 */
package com.gallarex.application;

import com.android.billingclient.api.BillingClient;
import com.renlarex.hipyard.HipYardApplication;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() reads its providers again and calls ApplicationModule.provideBillingClient; caching is left to
 * the component's DoubleCheck.
 */
public final class ApplicationModule_ProvideBillingClientFactory implements Provider<BillingClient> {
  /**
   * Resolved only inside get(), so building this factory does not need the application yet.
   */
  private final javax.inject.Provider<HipYardApplication> applicationProvider;

  public ApplicationModule_ProvideBillingClientFactory(javax.inject.Provider<HipYardApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BillingClient get() {
    return provideBillingClient(applicationProvider.get());
  }

  public static ApplicationModule_ProvideBillingClientFactory create(javax.inject.Provider<HipYardApplication> applicationProvider) {
    return new ApplicationModule_ProvideBillingClientFactory(applicationProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if provideBillingClient returns null.
   */
  public static BillingClient provideBillingClient(HipYardApplication application) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideBillingClient(application));
  }
}
