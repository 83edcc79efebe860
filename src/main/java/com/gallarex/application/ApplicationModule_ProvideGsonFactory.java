/*
 * Supplies a Gson from the module's static provideGson; there is nothing to inject first.
 */
package com.gallarex.application;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Has no inputs; each get() calls ApplicationModule.provideGson again.
 */
public final class ApplicationModule_ProvideGsonFactory implements Provider<Gson> {

  public ApplicationModule_ProvideGsonFactory() {
  }

  @Override
  public Gson get() {
    return provideGson();
  }

  public static ApplicationModule_ProvideGsonFactory create() {
    return new ApplicationModule_ProvideGsonFactory();
  }

  /**
   * Throws NullPointerException if provideGson returns null.
   */
  public static Gson provideGson() {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideGson());
  }
}
