/*
 * Sets the injected fields of OnboardingCommunitySelectionPresenter. These must be set before
 * attachView, which uses eventTracker and api at once, and before any load result arrives, which
 * uses userStore.
 */
package com.gallarex.onboarding.communitylist.presenter;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class OnboardingCommunitySelectionPresenter_MembersInjector {
  public static void injectApi(OnboardingCommunitySelectionPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventTracker(OnboardingCommunitySelectionPresenter instance,
      EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectUserStore(OnboardingCommunitySelectionPresenter instance,
      UserStore userStore) {
    instance.userStore = userStore;
  }
}
