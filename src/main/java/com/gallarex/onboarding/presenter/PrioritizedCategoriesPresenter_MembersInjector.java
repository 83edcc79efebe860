/*
 * Assigns the presenter's dependencies from outside its class, one static setter per field, with
 * no check of the value. injectApi and injectEventTracker must run before the presenter's
 * attachView, which uses both fields at once.
 */
package com.gallarex.onboarding.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.member.UserStore;

/**
 * Field injection helpers. Each sets one package-visible presenter field directly, with no null
 * check.
 */
public abstract class PrioritizedCategoriesPresenter_MembersInjector {
  public static void injectApi(PrioritizedCategoriesPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectUserStore(PrioritizedCategoriesPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectEventTracker(PrioritizedCategoriesPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectSharedPrefsUtil(PrioritizedCategoriesPresenter instance, SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }
}
