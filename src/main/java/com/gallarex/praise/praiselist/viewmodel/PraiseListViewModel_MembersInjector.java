/*
 * Static setters that write the application, API client, event bus, user store and event tracker
 * into the matching fields of a PraiseListViewModel. Each assigns directly, so those fields must
 * be visible in this package, and each call replaces any earlier value without a null check. No
 * setter reads another field, so the order in which the five are called does not matter.
 */
package com.gallarex.praise.praiselist.viewmodel;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class PraiseListViewModel_MembersInjector {
  public static void injectApplication(PraiseListViewModel instance, HipYardApplication application) {
    instance.application = application;
  }

  public static void injectApi(PraiseListViewModel instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventBus(PraiseListViewModel instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectUserStore(PraiseListViewModel instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectEventTracker(PraiseListViewModel instance, EventTracker tracker) {
    instance.eventTracker = tracker;
  }
}
