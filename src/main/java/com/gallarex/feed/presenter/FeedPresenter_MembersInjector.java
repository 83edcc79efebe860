/*
 * Assigns each FeedPresenter dependency by writing the presenter's field directly, one static
 * method per dependency. This only compiles because those fields are not private and share the
 * package. Any of these must run before the presenter reads the matching field, or it finds null.
 */
package com.gallarex.feed.presenter;

import android.app.Activity;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.maxsold.MaxsoldFeedInjectionService;
import com.gallarex.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract and holding only static methods, it works as a namespace and is not meant to be
 * created.
 */
public abstract class FeedPresenter_MembersInjector {
  public static void injectActivity(FeedPresenter instance, Activity activity) {
    instance.activity = activity;
  }

  public static void injectAdRequester(FeedPresenter instance, AdRequester adRequester) {
    instance.adRequester = adRequester;
  }

  public static void injectGallaRexApi(FeedPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectApplication(FeedPresenter instance, HipYardApplication application) {
    instance.application = application;
  }

  public static void injectEventBus(FeedPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectMaxsoldFeedInjectionService(FeedPresenter instance, MaxsoldFeedInjectionService maxsoldService) {
    instance.maxsoldService = maxsoldService;
  }

  public static void injectSharedPrefsUtil(FeedPresenter instance, SharedPrefsUtil prefs) {
    instance.prefs = prefs;
  }

  public static void injectEventTracker(FeedPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectUserStore(FeedPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }
}
