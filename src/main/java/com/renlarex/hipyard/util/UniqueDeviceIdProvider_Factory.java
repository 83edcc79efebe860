/*
 * Lets the injector build UniqueDeviceIdProvider from a Context it supplies later; create() and
 * the constructor only keep the Context provider.
 */
package com.renlarex.hipyard.util;

import android.content.Context;

import dagger.internal.Provider;

/**
 * Each get() reads its providers again and builds a new UniqueDeviceIdProvider.
 */
public final class UniqueDeviceIdProvider_Factory implements Provider<UniqueDeviceIdProvider> {
  private final javax.inject.Provider<Context> contextProvider;

  public UniqueDeviceIdProvider_Factory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UniqueDeviceIdProvider get() {
    // The Context is taken from its provider on every call, not when the factory is made.
    return newInstance(contextProvider.get());
  }

  public static UniqueDeviceIdProvider_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new UniqueDeviceIdProvider_Factory(contextProvider);
  }

  /**
   * Builds one directly from a Context, without a provider.
   */
  public static UniqueDeviceIdProvider newInstance(Context context) {
    return new UniqueDeviceIdProvider(context);
  }
}
