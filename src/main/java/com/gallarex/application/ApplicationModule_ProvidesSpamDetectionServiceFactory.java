/*
 * Supplies the SpamDetectionService by passing a FirebaseConfig, a SharedPrefsUtil and an
 * EventTracker to the module's static provideSpamDetectionService, and rejects a null result. Each
 * get() fetches all three values anew. Whether those values are shared instances depends on the
 * providers given to create().
 */
package com.gallarex.application;

import com.gallarex.analytics.EventTracker;
import com.gallarex.config.FirebaseConfig;
import com.gallarex.conversation.SpamDetectionService;
import com.gallarex.util.SharedPrefsUtil;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() reads its providers again and calls ApplicationModule.provideSpamDetectionService; caching is left to
 * the component's DoubleCheck.
 */
public final class ApplicationModule_ProvidesSpamDetectionServiceFactory implements Provider<SpamDetectionService> {
  /**
   * The three providers are called in declaration order inside get(); if one throws, the later
   * ones are not called and no service is built.
   */
  private final javax.inject.Provider<FirebaseConfig> firebaseConfigProvider;
  private final javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider;
  private final javax.inject.Provider<EventTracker> trackerProvider;

  /**
   * Stores the providers without calling any, so the dependencies need not exist yet when the
   * factory is built.
   */
  public ApplicationModule_ProvidesSpamDetectionServiceFactory(javax.inject.Provider<FirebaseConfig> firebaseConfigProvider, javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider, javax.inject.Provider<EventTracker> trackerProvider) {
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.sharedPrefsUtilProvider = sharedPrefsUtilProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public SpamDetectionService get() {
    return provideSpamDetectionService(firebaseConfigProvider.get(), sharedPrefsUtilProvider.get(), trackerProvider.get());
  }

  public static ApplicationModule_ProvidesSpamDetectionServiceFactory create(javax.inject.Provider<FirebaseConfig> firebaseConfigProvider, javax.inject.Provider<SharedPrefsUtil> sharedPrefsUtilProvider, javax.inject.Provider<EventTracker> trackerProvider) {
    return new ApplicationModule_ProvidesSpamDetectionServiceFactory(firebaseConfigProvider, sharedPrefsUtilProvider, trackerProvider);
  }

  /**
   * Can be called directly with the three values already in hand. checkNotNullFromProvides throws
   * NullPointerException if the module returns null.
   */
  public static SpamDetectionService provideSpamDetectionService(FirebaseConfig firebaseConfig, SharedPrefsUtil sharedPrefsUtil, EventTracker tracker) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideSpamDetectionService(firebaseConfig, sharedPrefsUtil, tracker));
  }
}
