/*
 * Static helpers that assign a BuyItemComposerFragmentPresenter's api, eventBus and eventTracker
 * fields. BuyItemComposerFragment builds that presenter with its own constructor, so these fields
 * are filled only when these setters are run on the instance.
 */
package com.gallarex.item.details.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class BuyItemComposerFragmentPresenter_MembersInjector {
  public static void injectApi(BuyItemComposerFragmentPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventBus(BuyItemComposerFragmentPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectEventTracker(BuyItemComposerFragmentPresenter instance,
      EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
