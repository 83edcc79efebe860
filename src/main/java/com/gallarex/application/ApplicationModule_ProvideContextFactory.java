/*
 * Exposes the Context held by an ApplicationModule instance as an injectable binding, and rejects
 * null.
 */
package com.gallarex.application;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Reads the module's Context on every get(); the module holds the one instance.
 */
public final class ApplicationModule_ProvideContextFactory implements Provider<Context> {
  /**
   * Holds the module, not a provider, because getContext() is called on that instance.
   */
  private final ApplicationModule module;

  public ApplicationModule_ProvideContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return getContext(module);
  }

  public static ApplicationModule_ProvideContextFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideContextFactory(module);
  }

  /**
   * Throws NullPointerException if the module's getContext() returns null.
   */
  public static Context getContext(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }
}
