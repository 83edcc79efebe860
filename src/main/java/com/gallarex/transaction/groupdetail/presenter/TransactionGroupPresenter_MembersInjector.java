/*
 * Sets each injected dependency of TransactionGroupPresenter by writing straight to its
 * package-visible field, one static method per field.
 */
package com.gallarex.transaction.groupdetail.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

/**
 * It is abstract and has only static methods, so the presenter instance is always passed in
 * explicitly.
 */
public abstract class TransactionGroupPresenter_MembersInjector {
  public static void injectApplication(TransactionGroupPresenter instance,
      HipYardApplication application) {
    instance.application = application;
  }

  public static void injectUserStore(TransactionGroupPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectEventBus(TransactionGroupPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectEventTracker(TransactionGroupPresenter instance,
      EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectApi(TransactionGroupPresenter instance, GallaRexApi api) {
    instance.api = api;
  }
}
