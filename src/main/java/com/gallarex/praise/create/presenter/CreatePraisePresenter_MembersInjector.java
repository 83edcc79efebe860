/*
 * Static setters that write the API client and event tracker into a CreatePraisePresenter's
 * fields, replacing any earlier value.
 */
package com.gallarex.praise.create.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class CreatePraisePresenter_MembersInjector {
  public static void injectApi(CreatePraisePresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventTracker(CreatePraisePresenter instance, EventTracker tracker) {
    instance.eventTracker = tracker;
  }
}
