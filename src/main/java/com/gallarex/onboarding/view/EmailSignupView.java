package com.gallarex.onboarding.view;

import androidx.annotation.StringRes;

import com.gallarex.arch.BaseView;

/**
 * Calls EmailSignupPresenter makes on the sign-up screen: the next step, the progress while the
 * member is created, errors, and where the screen leads once signed up.
 */
public interface EmailSignupView extends BaseView {

    /** Step two: photo and name, filled with what was entered before. */
    void showSignupFields(String firstName, String lastName, String photoUri);

    /** Step three: phone verification, filled with the number entered before. */
    void showPhoneVerification(String countryCode, String phoneNumber);

    void setProgressVisible(boolean visible);

    void showErrorRes(@StringRes int message);

    void showError(String message);

    /** A new member goes on to find a community. */
    void openCommunitySelection();

    /** A member who already belongs to the app goes to the main screen. */
    void openNextScreen();
}
