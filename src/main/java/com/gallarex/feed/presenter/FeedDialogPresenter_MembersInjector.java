/*
 * Fills the four package-visible fields that FeedDialogPresenter leaves to injection. The setters
 * may run in any order, but checkDialogs, handlePublicStore and the vacation calls read these
 * fields, so all four must be set before any of those calls.
 */
package com.gallarex.feed.presenter;

import com.gallarex.api.GallaRexApi;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * One static setter per injected FeedDialogPresenter field; each overwrites the field directly.
 */
public abstract class FeedDialogPresenter_MembersInjector {
  public static void injectApi(FeedDialogPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  /**
   * Both checkDialogs and handlePublicStore read the member from this store.
   */
  public static void injectUserStore(FeedDialogPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectSharedPrefsUtil(FeedDialogPresenter instance, SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }

  public static void injectEventBus(FeedDialogPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
