/*
 * Static setters that fill the presenter's injected API, user store and event bus fields, each by
 * writing the given value straight into the matching field.
 */
package com.gallarex.transaction.receiptlist.presenter;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class TransactionReceiptsPresenter_MembersInjector {
  public static void injectApi(TransactionReceiptsPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectUserStore(TransactionReceiptsPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectEventBus(TransactionReceiptsPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
