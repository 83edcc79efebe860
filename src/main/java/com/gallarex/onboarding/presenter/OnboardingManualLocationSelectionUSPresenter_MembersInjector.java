/*
 * Sets the presenter's two package-private fields, api and eventTracker, directly, with one static
 * method per field; the presenter declares no other members.
 */
package com.gallarex.onboarding.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class OnboardingManualLocationSelectionUSPresenter_MembersInjector {
  public static void injectApi(OnboardingManualLocationSelectionUSPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventTracker(OnboardingManualLocationSelectionUSPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
