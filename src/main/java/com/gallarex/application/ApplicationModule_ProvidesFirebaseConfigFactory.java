/*
 * Supplies the FirebaseConfig by passing a Context and a Gson to the module's static
 * provideFirebaseConfig, and rejects a null result.
 */
package com.gallarex.application;

import android.content.Context;
import com.gallarex.config.FirebaseConfig;
import com.google.gson.Gson;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() reads its providers again and calls ApplicationModule.provideFirebaseConfig; caching is left to
 * the component's DoubleCheck.
 */
public final class ApplicationModule_ProvidesFirebaseConfigFactory implements Provider<FirebaseConfig> {
  /**
   * Held as providers, so neither value is obtained until get() runs.
   */
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<Gson> gsonProvider;

  public ApplicationModule_ProvidesFirebaseConfigFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public FirebaseConfig get() {
    // The Context is fetched before the Gson, because arguments are evaluated left to right.
    return provideFirebaseConfig(contextProvider.get(), gsonProvider.get());
  }

  public static ApplicationModule_ProvidesFirebaseConfigFactory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Gson> gsonProvider) {
    return new ApplicationModule_ProvidesFirebaseConfigFactory(contextProvider, gsonProvider);
  }

  /**
   * Throws NullPointerException if the module's provideFirebaseConfig returns null.
   */
  public static FirebaseConfig provideFirebaseConfig(Context context, Gson gson) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideFirebaseConfig(context, gson));
  }
}
