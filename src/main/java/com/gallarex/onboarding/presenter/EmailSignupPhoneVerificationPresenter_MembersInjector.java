/*
 * Static setters for the four dependency fields of an EmailSignupPhoneVerificationPresenter: the
 * api client, the application, the telephony helper and the event tracker. Each one writes its
 * argument directly into the package-visible field, so the order of calls does not matter.
 */
package com.gallarex.onboarding.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.util.TelephonyUtils;

public abstract class EmailSignupPhoneVerificationPresenter_MembersInjector {
  public static void injectApi(EmailSignupPhoneVerificationPresenter instance, GallaRexApi api) {
    instance.api = api;
  }
  public static void injectApplication(EmailSignupPhoneVerificationPresenter instance, HipYardApplication application) {
    instance.application = application;
  }
  public static void injectTelephonyUtils(EmailSignupPhoneVerificationPresenter instance, TelephonyUtils telephonyUtils) {
    instance.telephonyUtils = telephonyUtils;
  }
  public static void injectEventTracker(EmailSignupPhoneVerificationPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }}
