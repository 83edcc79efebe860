/*
 * Static setters that place each dependency into a package-visible field of an
 * ItemActivityPresenter. Each call simply assigns its argument, with no null check, so a later
 * call overwrites an earlier one. The presenter can use these fields only after the needed setters
 * have run.
 */
package com.renlarex.hipyard.item.presenter;

import android.app.Activity;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.item.manager.ItemBumpManager;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class ItemActivityPresenter_MembersInjector {
  /**
   * Takes the presenter first and the dependency second, like every setter here, so a caller can
   * set up the presenter one field at a time in any order.
   */
  public static void injectActivity(ItemActivityPresenter instance, Activity activity) {
    instance.activity = activity;
  }

  public static void injectApi(ItemActivityPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectApplication(ItemActivityPresenter instance, HipYardApplication application) {
    instance.application = application;
  }

  public static void injectBus(ItemActivityPresenter instance, EventBus bus) {
    instance.bus = bus;
  }

  public static void injectItemBumpManager(ItemActivityPresenter instance, ItemBumpManager itemBumpManager) {
    instance.itemBumpManager = itemBumpManager;
  }

  public static void injectEventTracker(ItemActivityPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
