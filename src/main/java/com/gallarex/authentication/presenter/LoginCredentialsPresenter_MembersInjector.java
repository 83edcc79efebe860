/*
 * Static setters that put each dependency into the matching package-visible field of
 * LoginCredentialsPresenter. They must run before login or loginWithFacebook, because the
 * presenter reads the activity, tracker, API, store and prefs without checks. Calling a setter
 * again replaces the earlier value.
 */
package com.gallarex.authentication.presenter;

import android.app.Activity;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.config.BuildContext;
import com.gallarex.conversation.SpamDetectionService;
import com.gallarex.onboarding.FaceDetectionProcessor;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.member.UserStore;

/**
 * Field injection helpers. Each sets one package-visible presenter field directly, with no null
 * check.
 */
public abstract class LoginCredentialsPresenter_MembersInjector {
  public static void injectUserStore(LoginCredentialsPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  /**
   * Where a successful email sign-in saves the address.
   */
  public static void injectSharedPrefsUtil(LoginCredentialsPresenter instance, SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }

  /**
   * The presenter's onDestroy sets this field back to null, so the activity has to be injected
   * again before the presenter can sign in after that.
   */
  public static void injectActivity(LoginCredentialsPresenter instance, Activity activity) {
    instance.activity = activity;
  }

  /**
   * login tracks its click only after the fields pass validation, while loginWithFacebook tracks
   * its click at once.
   */
  public static void injectEventTracker(LoginCredentialsPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  /**
   * Used for both the email and the Facebook sign-in calls.
   */
  public static void injectGallaRexApi(LoginCredentialsPresenter instance, GallaRexApi gallaRexApi) {
    instance.gallaRexApi = gallaRexApi;
  }

  public static void injectBuildContext(LoginCredentialsPresenter instance, BuildContext buildContext) {
    instance.buildContext = buildContext;
  }

  public static void injectSpamDetectionService(LoginCredentialsPresenter instance, SpamDetectionService spamDetectionService) {
    instance.spamDetectionService = spamDetectionService;
  }

  public static void injectFaceDetectionProcessor(LoginCredentialsPresenter instance, FaceDetectionProcessor faceDetectionProcessor) {
    instance.faceDetectionProcessor = faceDetectionProcessor;
  }
}
