/*
 * Static setters that fill the three dependency fields of
 * OnboardingProfilePictureSelectionPresenter; they must sit in this package because those fields
 * are package-private.
 */
package com.gallarex.onboarding.presenter;

import com.gallarex.onboarding.FaceDetectionProcessor;
import com.gallarex.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Field injection helpers. Each sets one package-visible presenter field directly, with no null
 * check.
 */
public abstract class OnboardingProfilePictureSelectionPresenter_MembersInjector {
  /**
   * Overwrites any value already set; the three setters are independent, so their order does not
   * matter.
   */
  public static void injectEventBus(OnboardingProfilePictureSelectionPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectSharedPrefsUtil(OnboardingProfilePictureSelectionPresenter instance, SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }

  public static void injectFaceDetectionProcessor(OnboardingProfilePictureSelectionPresenter instance, FaceDetectionProcessor faceDetectionProcessor) {
    instance.faceDetectionProcessor = faceDetectionProcessor;
  }
}
