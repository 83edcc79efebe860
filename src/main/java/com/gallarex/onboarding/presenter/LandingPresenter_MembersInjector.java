/*
 * Static setters for the six dependency fields of a LandingPresenter: api client, event tracker,
 * face detection processor, shared preferences helper, analytics tracker and user store.
 * eventTracker and analyticsTracker are both of type EventTracker but are separate fields, each
 * set only by its own method. Each setter assigns its argument directly, with no checks.
 */
package com.gallarex.onboarding.presenter;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.onboarding.FaceDetectionProcessor;
import com.gallarex.util.SharedPrefsUtil;

public abstract class LandingPresenter_MembersInjector {
  public static void injectApi(LandingPresenter instance, GallaRexApi api) {
    instance.api = api;
  }
  public static void injectEventTracker(LandingPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
  public static void injectFaceDetectionProcessor(LandingPresenter instance, FaceDetectionProcessor faceDetectionProcessor) {
    instance.faceDetectionProcessor = faceDetectionProcessor;
  }
  public static void injectSharedPrefsUtil(LandingPresenter instance, SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }
  public static void injectAnalyticsTracker(LandingPresenter instance, EventTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }
  public static void injectUserStore(LandingPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }}
