package com.gallarex.onboarding.view;

import com.gallarex.arch.BaseView;

/**
 * Calls the landing screen's presenters make on it.
 */
public interface LandingView extends BaseView {

    void playEntranceAnimation();

    void openEmailSignup();

    void openAuthentication();

    void openMainScreen();

    /** Leaves the landing screen for good. */
    void closeScreen();
}
