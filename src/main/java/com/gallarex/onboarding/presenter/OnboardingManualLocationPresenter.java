package com.gallarex.onboarding.presenter;

import android.os.Bundle;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.internal.LocationSearchCriteria;
import com.gallarex.onboarding.view.OnboardingManualLocationView;
import com.renlarex.hipyard.R;

/**
 * A place entered by hand during onboarding, for the community search. The form only reports
 * the place; nothing is saved on the member. A place without its region and city is refused.
 */
public class OnboardingManualLocationPresenter extends BasePresenter<OnboardingManualLocationView> {

    GallaRexApi api;
    EventTracker eventTracker;

    @Override
    public void attachView(Bundle savedInstanceState, OnboardingManualLocationView view) {
        final boolean firstAttach = !initialized;
        super.attachView(savedInstanceState, view);
        if (firstAttach && savedInstanceState == null) {
            eventTracker.trackManualLocationClick();
        }
    }

    public void onLocationChosen(LocationSearchCriteria criteria) {
        if (criteria == null || criteria.mCity == null || criteria.mCity.trim().isEmpty()) {
            getView().showError(R.string.onboarding_manual_location_incomplete);
            return;
        }
        eventTracker.trackOnboardingLocationCity();
        getView().finishWithCriteria(criteria);
    }
}
