/*
 * Static setters that write the api client and event tracker straight into an
 * EmailSignupEmailPasswordPresenter's fields, without checks.
 */
package com.gallarex.onboarding.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class EmailSignupEmailPasswordPresenter_MembersInjector {
  public static void injectApi(EmailSignupEmailPasswordPresenter instance, GallaRexApi api) {
    instance.api = api;
  }
  public static void injectEventTracker(EmailSignupEmailPasswordPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }}
