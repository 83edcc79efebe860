/*
 * Sets the presenter's package-private fields directly, one static method per dependency; the
 * tracker must be set before attachView, which uses it on first attach.
 */
package com.gallarex.onboarding.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class OnboardingManualLocationPresenter_MembersInjector {
  public static void injectApi(OnboardingManualLocationPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventTracker(OnboardingManualLocationPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
