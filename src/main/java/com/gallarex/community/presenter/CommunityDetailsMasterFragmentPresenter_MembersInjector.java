/*
 * Dependency-injection entry points that fill the five collaborators of
 * CommunityDetailsMasterFragmentPresenter from the same package. All of them must run before
 * setCommunity or joinCommunity, because those methods dereference the fields without checking
 * them.
 */
package com.gallarex.community.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Each method sets one package-visible presenter field directly, with no null check.
 */
public abstract class CommunityDetailsMasterFragmentPresenter_MembersInjector {
  /**
   * The application set here is what the join path calls reloadCurrentUser on after a successful
   * join.
   */
  public static void injectApplication(CommunityDetailsMasterFragmentPresenter instance, HipYardApplication application) {
    instance.application = application;
  }

  public static void injectApi(CommunityDetailsMasterFragmentPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventTracker(CommunityDetailsMasterFragmentPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectUserStore(CommunityDetailsMasterFragmentPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  /**
   * The event bus set here carries the MembershipStatusChangeEvent posted after a join.
   */
  public static void injectEventBus(CommunityDetailsMasterFragmentPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
