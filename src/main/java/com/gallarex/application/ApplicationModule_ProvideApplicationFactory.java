/*
 * Exposes the HipYardApplication held by an ApplicationModule instance as an injectable binding.
 */
package com.gallarex.application;

import com.renlarex.hipyard.HipYardApplication;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Reads the module's HipYardApplication on every get(); the module holds the one instance.
 */
public final class ApplicationModule_ProvideApplicationFactory implements Provider<HipYardApplication> {
  /**
   * Holds the module itself, not a provider, because getApplication() is an instance method.
   */
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public HipYardApplication get() {
    return getApplication(module);
  }

  public static ApplicationModule_ProvideApplicationFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplicationFactory(module);
  }

  /**
   * A null from getApplication() raises NullPointerException here on every get(), not only the
   * first.
   */
  public static HipYardApplication getApplication(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getApplication());
  }
}
