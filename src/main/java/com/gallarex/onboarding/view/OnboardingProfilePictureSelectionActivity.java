package com.gallarex.onboarding.view;

import com.gallarex.view.BaseActivity;

/**
 * The screen of an older onboarding step that asked for the profile picture on its own, which
 * the application component still injects. It isn't registered or opened in this version: the
 * picture is taken in sign-up's photo-and-name step.
 */
public class OnboardingProfilePictureSelectionActivity extends BaseActivity {
}
