/*
 * Member injectors that assign the API client and event tracker directly into a
 * ScheduleMeetupPresenter's fields, one field per method, in any order.
 */
package com.gallarex.meetup.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class ScheduleMeetupPresenter_MembersInjector {
  public static void injectApi(ScheduleMeetupPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventTracker(ScheduleMeetupPresenter instance,
      EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
