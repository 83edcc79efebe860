/*
 * Supplies UsageTracker instances for dependency injection, either through a factory object that
 * holds a Context provider and a UserStore provider, or directly through newInstance when both
 * values are already at hand.
 */
package com.gallarex.reviewreminder;

import android.content.Context;

import com.renlarex.hipyard.member.UserStore;

import dagger.internal.Provider;

/**
 * Each get() asks both providers again and builds a new UsageTracker.
 */
public final class UsageTracker_Factory implements Provider<UsageTracker> {
  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<UserStore> userStoreProvider;

  public UsageTracker_Factory(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<UserStore> userStoreProvider) {
    this.contextProvider = contextProvider;
    this.userStoreProvider = userStoreProvider;
  }

  @Override
  public UsageTracker get() {
    return newInstance(contextProvider.get(), userStoreProvider.get());
  }

  public static UsageTracker_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<UserStore> userStoreProvider) {
    return new UsageTracker_Factory(contextProvider, userStoreProvider);
  }

  /**
   * Every instance opens the same usage_tracker preferences file, so the counts and the
   * reminder-shown flag are shared however many trackers are built.
   */
  public static UsageTracker newInstance(Context context, UserStore userStore) {
    return new UsageTracker(context, userStore);
  }
}
