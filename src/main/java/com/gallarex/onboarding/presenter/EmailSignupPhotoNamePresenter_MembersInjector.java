/*
 * Static setters that write the face detection processor and the event tracker directly into an
 * EmailSignupPhotoNamePresenter's fields.
 */
package com.gallarex.onboarding.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.onboarding.FaceDetectionProcessor;

public abstract class EmailSignupPhotoNamePresenter_MembersInjector {
  public static void injectFaceDetectionProcessor(EmailSignupPhotoNamePresenter instance, FaceDetectionProcessor faceDetectionProcessor) {
    instance.faceDetectionProcessor = faceDetectionProcessor;
  }
  public static void injectEventTracker(EmailSignupPhotoNamePresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }}
