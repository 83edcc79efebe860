/*
 * Assigns the API client and data repository straight into an existing
 * NotificationItemsPresenter's non-private fields, through two independent static setters that can
 * be called in any order.
 */
package com.gallarex.notification.items.presenter;

import com.renlarex.hipyard.repository.DataRepository;
import com.gallarex.api.GallaRexApi;

public abstract class NotificationItemsPresenter_MembersInjector {
  public static void injectApi(NotificationItemsPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectDataRepository(NotificationItemsPresenter instance,
      DataRepository repository) {
    instance.repository = repository;
  }
}
