/*
 * Field-by-field injection for ItemDetailsPresenter: each static method writes one dependency
 * (activity, context, application, api, event bus, ad requester, event tracker, shared preferences
 * helper, bump manager, user store) directly into the presenter. Each method touches a different
 * field, reads nothing and returns nothing, so they can run in any order.
 */
package com.gallarex.item.details.presenter;

import android.app.Activity;
import android.content.Context;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.item.manager.ItemBumpManager;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class ItemDetailsPresenter_MembersInjector {
  /**
   * The Activity here and the Context at injectContext land in two separate fields; nothing in
   * this class ties them to the same object.
   */
  public static void injectActivity(ItemDetailsPresenter instance, Activity activity) {
    instance.activity = activity;
  }

  public static void injectAdRequester(ItemDetailsPresenter instance, AdRequester adRequester) {
    instance.adRequester = adRequester;
  }

  public static void injectApi(ItemDetailsPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectApplication(ItemDetailsPresenter instance, HipYardApplication app) {
    instance.app = app;
  }

  public static void injectContext(ItemDetailsPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectEventBus(ItemDetailsPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectItemBumpManager(ItemDetailsPresenter instance,
      ItemBumpManager bumpManager) {
    instance.bumpManager = bumpManager;
  }

  public static void injectSharedPrefsUtil(ItemDetailsPresenter instance,
      SharedPrefsUtil prefsUtil) {
    instance.prefsUtil = prefsUtil;
  }

  public static void injectEventTracker(ItemDetailsPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectUserStore(ItemDetailsPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }
}
