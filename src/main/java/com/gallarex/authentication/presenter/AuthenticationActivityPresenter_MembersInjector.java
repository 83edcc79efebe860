/*
 * Static setters that put each dependency into the matching package-visible field of
 * AuthenticationActivityPresenter. They must all run before the presenter's methods use those
 * fields, since the presenter reads them without null checks. Calling a setter again replaces the
 * earlier value.
 */
package com.gallarex.authentication.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.config.BuildContext;
import com.gallarex.onboarding.FaceDetectionProcessor;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;

/**
 * Field injection helpers. Each sets one package-visible presenter field directly, with no null
 * check.
 */
public abstract class AuthenticationActivityPresenter_MembersInjector {
  /**
   * The store that onLoginResult reads and onAuthenticated writes.
   */
  public static void injectUserStore(AuthenticationActivityPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectBuildContext(AuthenticationActivityPresenter instance, BuildContext buildContext) {
    instance.buildContext = buildContext;
  }

  /**
   * Used as the Context for the presenter's error strings.
   */
  public static void injectApplication(AuthenticationActivityPresenter instance, HipYardApplication application) {
    instance.application = application;
  }

  /**
   * Used for the Facebook token exchange.
   */
  public static void injectApi(AuthenticationActivityPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  /**
   * Each click handler calls the tracker first, so it must be set before any click.
   */
  public static void injectEventTracker(AuthenticationActivityPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectSharedPrefsUtil(AuthenticationActivityPresenter instance, SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }

  public static void injectFaceDetectionProcessor(AuthenticationActivityPresenter instance, FaceDetectionProcessor faceDetectionProcessor) {
    instance.faceDetectionProcessor = faceDetectionProcessor;
  }
}
