package com.gallarex.onboarding.presenter;

import com.gallarex.onboarding.FaceDetectionProcessor;
import com.gallarex.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter of an older onboarding step that asked for the profile picture on a screen of
 * its own, which the application component and the EventBus index still name. In this version
 * the picture is taken in sign-up's photo-and-name step (EmailSignupPhotoNamePresenter).
 */
public class OnboardingProfilePictureSelectionPresenter {

    EventBus eventBus;
    SharedPrefsUtil sharedPrefsUtil;
    FaceDetectionProcessor faceDetectionProcessor;
}
