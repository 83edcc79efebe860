/*
 * Builds PrivacyConsent objects for Dagger from four dependencies: a ConsentWrapper, a
 * ConsentCache, a ConsentDialog and an EventTracker. The factory stores one provider for each
 * dependency, and get passes the four provided values to newInstance, which calls the
 * PrivacyConsent constructor. The create method and the public constructor both produce a factory.
 * newInstance lets a caller build the object directly from values it already has.
 */
package com.gallarex.privacy;

import com.gallarex.analytics.EventTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrivacyConsent_Factory implements Factory<PrivacyConsent> {
  private final Provider<ConsentWrapper> wrapperProvider;

  private final Provider<ConsentCache> cacheProvider;

  private final Provider<ConsentDialog> dialogProvider;

  private final Provider<EventTracker> trackerProvider;

  public PrivacyConsent_Factory(
      Provider<ConsentWrapper> wrapperProvider,
      Provider<ConsentCache> cacheProvider,
      Provider<ConsentDialog> dialogProvider,
      Provider<EventTracker> trackerProvider) {
    this.wrapperProvider = wrapperProvider;
    this.cacheProvider = cacheProvider;
    this.dialogProvider = dialogProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public PrivacyConsent get() {
    // Java evaluates arguments left to right, so the providers are asked in order, wrapper first
    // and tracker last, and each call builds a new PrivacyConsent.
    return newInstance(wrapperProvider.get(), cacheProvider.get(), dialogProvider.get(), trackerProvider.get());
  }

  public static PrivacyConsent_Factory create(
      Provider<ConsentWrapper> wrapperProvider,
      Provider<ConsentCache> cacheProvider,
      Provider<ConsentDialog> dialogProvider,
      Provider<EventTracker> trackerProvider) {
    return new PrivacyConsent_Factory(wrapperProvider, cacheProvider, dialogProvider, trackerProvider);
  }

  public static PrivacyConsent newInstance(
      ConsentWrapper wrapper,
      ConsentCache cache,
      ConsentDialog dialog,
      EventTracker tracker) {
    return new PrivacyConsent(wrapper, cache, dialog, tracker);
  }
}
