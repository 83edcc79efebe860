package com.gallarex.community.manage.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Each method sets one of the presenter's lateinit properties through its backing field, with no
 * null check; attachView reads userStore and eventBus, so all must run before it.
 */
public abstract class ManageCommunitiesPresenter_MembersInjector {
  public static void injectApplication(ManageCommunitiesPresenter instance, HipYardApplication application) {
    instance.application = application;
  }

  public static void injectUserStore(ManageCommunitiesPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectApi(ManageCommunitiesPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventBus(ManageCommunitiesPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectEventTracker(ManageCommunitiesPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
