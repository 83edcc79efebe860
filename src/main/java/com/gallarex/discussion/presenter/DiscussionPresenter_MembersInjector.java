/*
 * Static setters that write DiscussionPresenter's package-private dependency fields, one field per
 * method and nothing else, so calling one again simply replaces the value. They all have to run
 * before attachView, which registers on the event bus and reads the user store.
 */
package com.gallarex.discussion.presenter;

import android.app.Activity;

import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * One static setter per injected DiscussionPresenter field; each overwrites the field directly.
 */
public abstract class DiscussionPresenter_MembersInjector {
  public static void injectGallaRexApi(DiscussionPresenter instance, GallaRexApi gallaRexApi) {
    instance.gallaRexApi = gallaRexApi;
  }

  public static void injectUserStore(DiscussionPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectEventTracker(DiscussionPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectApplication(DiscussionPresenter instance, HipYardApplication application) {
    instance.application = application;
  }

  /**
   * attachView registers the presenter on this bus, so it must be set before then.
   */
  public static void injectEventBus(DiscussionPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  /**
   * runOnMain uses this activity for UI-thread work; without it the main-thread scheduler is used
   * instead.
   */
  public static void injectActivity(DiscussionPresenter instance, Activity activity) {
    instance.activity = activity;
  }

  public static void injectAdRequester(DiscussionPresenter instance, AdRequester adRequester) {
    instance.adRequester = adRequester;
  }
}
