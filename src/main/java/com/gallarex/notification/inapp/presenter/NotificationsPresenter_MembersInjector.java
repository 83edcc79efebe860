/*
 * Sets four dependencies (event bus, API client, application and user store) on an existing
 * NotificationsPresenter by writing its fields directly, one static method per field, so those
 * fields cannot be private. The methods are independent and may run in any order.
 */
package com.gallarex.notification.inapp.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class NotificationsPresenter_MembersInjector {
  public static void injectEventBus(NotificationsPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectApi(NotificationsPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectApplication(NotificationsPresenter instance,
      HipYardApplication application) {
    instance.application = application;
  }

  public static void injectUserStore(NotificationsPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }
}
