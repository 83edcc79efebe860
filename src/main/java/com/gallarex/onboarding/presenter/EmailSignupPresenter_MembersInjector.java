/*
 * Static setters that fill an EmailSignupPresenter's api, application, event tracker and user
 * store fields. Each one writes its argument straight into the package-visible field, and all four
 * must have run before submitSignup uses them.
 */
package com.gallarex.onboarding.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class EmailSignupPresenter_MembersInjector {
  public static void injectApi(EmailSignupPresenter instance, GallaRexApi api) {
    instance.api = api;
  }
  public static void injectApplication(EmailSignupPresenter instance, HipYardApplication application) {
    instance.application = application;
  }
  public static void injectEventTracker(EmailSignupPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
  public static void injectUserStore(EmailSignupPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }}
