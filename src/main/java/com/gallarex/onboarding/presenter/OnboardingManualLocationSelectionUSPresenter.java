package com.gallarex.onboarding.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

/**
 * The presenter of an older manual-location screen for the United States (state, then city),
 * which the application component still injects. No screen of this version uses it: manual
 * entry goes through OnboardingManualLocationPresenter for every country.
 */
public class OnboardingManualLocationSelectionUSPresenter {

    GallaRexApi api;
    EventTracker eventTracker;
}
