/*
 * Sets the injected fields of OnboardingCommunityResultPresenter from outside it. Each static
 * method writes one field of the same name on the given instance.
 */
package com.gallarex.onboarding.communitylist.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.util.SharedPrefsUtil;

public abstract class OnboardingCommunityResultPresenter_MembersInjector {
  /**
   * Plain assignment, so these fields must be visible within this package for the writes to
   * compile.
   */
  public static void injectApi(OnboardingCommunityResultPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectApplication(OnboardingCommunityResultPresenter instance,
      HipYardApplication application) {
    instance.application = application;
  }

  public static void injectSharedPrefsUtil(OnboardingCommunityResultPresenter instance,
      SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }

  public static void injectEventTracker(OnboardingCommunityResultPresenter instance,
      EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectUserStore(OnboardingCommunityResultPresenter instance,
      UserStore userStore) {
    instance.userStore = userStore;
  }
}
