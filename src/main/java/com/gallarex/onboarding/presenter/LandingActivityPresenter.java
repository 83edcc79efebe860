/*
 * Sends analytics events for the landing screen's sign-up and log-in taps; it keeps no state and
 * updates no view.
 */
package com.gallarex.onboarding.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.analytics.IdentitiesTrackerHelper;

/**
 * Tracks what the visitor does on the landing screen.
 */
public class LandingActivityPresenter {

    EventTracker eventTracker;
    IdentitiesTrackerHelper identitiesTrackerHelper;

    public void onSignupClicked() {
        // Records the join as coming from "landing" by email.
        eventTracker.trackJoinWithTypeClick("landing", "email");
    }

    public void onLoginClicked() {
        eventTracker.trackLoginButtonClick();
    }
}
