/*
 * Static setters, one for each injected field of TransactionsPresenter, that assign the given
 * dependency directly to that package-visible field.
 */
package com.gallarex.transaction.grouplist.presenter;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class TransactionsPresenter_MembersInjector {
  public static void injectApi(TransactionsPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectUserStore(TransactionsPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectEventBus(TransactionsPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
