/*
 * Supplies the GallaRexApi binding by passing an EventBus and a Retrofit to the module's static
 * provideGallaRexApi, and rejects a null result.
 */
package com.gallarex.application;

import com.gallarex.api.GallaRexApi;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() reads its providers again and calls ApplicationModule.provideGallaRexApi; caching is left to
 * the component's DoubleCheck.
 */
public final class ApplicationModule_ProvideApiFactory implements Provider<GallaRexApi> {
  /**
   * Held as providers, so neither dependency is obtained until get() runs; whether each call
   * returns a shared instance depends on the provider.
   */
  private final javax.inject.Provider<EventBus> eventBusProvider;
  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public ApplicationModule_ProvideApiFactory(javax.inject.Provider<EventBus> eventBusProvider, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.eventBusProvider = eventBusProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GallaRexApi get() {
    return provideGallaRexApi(eventBusProvider.get(), retrofitProvider.get());
  }

  public static ApplicationModule_ProvideApiFactory create(javax.inject.Provider<EventBus> eventBusProvider, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new ApplicationModule_ProvideApiFactory(eventBusProvider, retrofitProvider);
  }

  /**
   * Can be called without a factory instance when both arguments are already at hand.
   * checkNotNullFromProvides throws NullPointerException if the module method returns null.
   */
  public static GallaRexApi provideGallaRexApi(EventBus eventBus, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideGallaRexApi(eventBus, retrofit));
  }
}
