/*
 * Supplies the OkHttpClient by passing a Context, a UniqueDeviceIdProvider, a UserStore and an
 * EventBus to the module's static provideOkHttpClient, and rejects a null result. The factory
 * holds only providers, and it fetches all four values on each get() before the module method
 * runs.
 */
package com.gallarex.application;

import android.content.Context;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.util.UniqueDeviceIdProvider;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() reads its providers again and calls ApplicationModule.provideOkHttpClient; caching is left to
 * the component's DoubleCheck.
 */
public final class ApplicationModule_ProvideVarageOkHttpClientFactory implements Provider<OkHttpClient> {
  /**
   * These four providers are called in declaration order inside get(), because Java evaluates
   * arguments left to right; if one throws, the ones after it are not called and no client is
   * built.
   */
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<UniqueDeviceIdProvider> uniqueDeviceIdProviderProvider;
  private final javax.inject.Provider<UserStore> userStoreProvider;
  private final javax.inject.Provider<EventBus> eventBusProvider;

  /**
   * Only stores the providers; none of them is called until get().
   */
  public ApplicationModule_ProvideVarageOkHttpClientFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<UniqueDeviceIdProvider> uniqueDeviceIdProviderProvider, javax.inject.Provider<UserStore> userStoreProvider, javax.inject.Provider<EventBus> eventBusProvider) {
    this.contextProvider = contextProvider;
    this.uniqueDeviceIdProviderProvider = uniqueDeviceIdProviderProvider;
    this.userStoreProvider = userStoreProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(contextProvider.get(), uniqueDeviceIdProviderProvider.get(), userStoreProvider.get(), eventBusProvider.get());
  }

  public static ApplicationModule_ProvideVarageOkHttpClientFactory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<UniqueDeviceIdProvider> uniqueDeviceIdProviderProvider, javax.inject.Provider<UserStore> userStoreProvider, javax.inject.Provider<EventBus> eventBusProvider) {
    return new ApplicationModule_ProvideVarageOkHttpClientFactory(contextProvider, uniqueDeviceIdProviderProvider, userStoreProvider, eventBusProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if provideOkHttpClient returns null, so a
   * caller never receives a null client from this path.
   */
  public static OkHttpClient provideOkHttpClient(Context context, UniqueDeviceIdProvider uniqueDeviceIdProvider, UserStore userStore, EventBus eventBus) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideOkHttpClient(context, uniqueDeviceIdProvider, userStore, eventBus));
  }
}
