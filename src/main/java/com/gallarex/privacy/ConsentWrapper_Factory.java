/*
 * Builds ConsentWrapper objects for Dagger: each get call takes a Context from the stored provider
 * and hands it to newInstance, which calls the constructor.
 */
package com.gallarex.privacy;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConsentWrapper_Factory implements Factory<ConsentWrapper> {
  private final Provider<Context> contextProvider;

  public ConsentWrapper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConsentWrapper get() {
    // The provider is asked again on every call.
    return newInstance(contextProvider.get());
  }

  public static ConsentWrapper_Factory create(Provider<Context> contextProvider) {
    return new ConsentWrapper_Factory(contextProvider);
  }

  public static ConsentWrapper newInstance(Context context) {
    return new ConsentWrapper(context);
  }
}
