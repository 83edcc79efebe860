/*
 * Sets a MainFragmentPresenter's four dependencies from outside, one static method per field, each
 * assigning the given value directly with no null check. Order does not matter and repeated calls
 * overwrite. attachView reads eventBus, bannerViewModel and userStore, so those must be set before
 * the presenter is attached.
 */
package com.gallarex.main.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.banner.viewmodel.BannerViewModel;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * One static setter per injected MainFragmentPresenter field; each overwrites the field directly.
 */
public abstract class MainFragmentPresenter_MembersInjector {
  public static void injectUserStore(MainFragmentPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectEventTracker(MainFragmentPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectEventBus(MainFragmentPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectBannerViewModel(MainFragmentPresenter instance, BannerViewModel bannerViewModel) {
    instance.bannerViewModel = bannerViewModel;
  }
}
