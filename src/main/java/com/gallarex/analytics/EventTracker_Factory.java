/*
 * Dagger factory for EventTracker. create wraps a Context provider; each get() asks that provider
 * for a Context and passes it to newInstance, so no tracker is cached here.
 */
package com.gallarex.analytics;

import android.content.Context;

import dagger.internal.Provider;

/**
 * Each get() reads its providers again and builds a new EventTracker.
 */
public final class EventTracker_Factory implements Provider<EventTracker> {
  private final javax.inject.Provider<Context> contextProvider;

  public EventTracker_Factory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EventTracker get() {
    return newInstance(contextProvider.get());
  }

  public static EventTracker_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new EventTracker_Factory(contextProvider);
  }

  /**
   * Calls the constructor directly, for callers that already hold a Context and need no provider.
   */
  public static EventTracker newInstance(Context context) {
    return new EventTracker(context);
  }
}
