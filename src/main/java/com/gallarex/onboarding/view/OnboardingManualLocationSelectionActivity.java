/*
 * Hosts LocationSettingManualEntryFragment in a mode that discards the location instead of saving
 * it. The form reports a place through LocationLocalUpdateListener, and that goes to the
 * presenter's onLocationChosen. The presenter then either ends the screen with finishWithCriteria
 * or shows an error. The presenter is created, injected, registered and attached in onCreate,
 * before the form is added.
 */
package com.gallarex.onboarding.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallarex.model.internal.LocationSearchCriteria;
import com.gallarex.onboarding.presenter.OnboardingManualLocationPresenter;
import com.gallarex.settings.location.view.LocationSettingManualEntryFragment;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * Lets a new member enter where they are by hand (region, postal code, city) instead of using
 * the device's location. The place goes back to the caller as a LocationSearchCriteria, read with
 * getLocationSearchCriteria; nothing is saved on the member.
 */
public class OnboardingManualLocationSelectionActivity extends BaseActivity implements OnboardingManualLocationView,
        LocationSettingManualEntryFragment.LocationLocalUpdateListener {

    private static final String EXTRA_CRITERIA = "com.gallarex.EXTRA_LOCATION_SEARCH_CRITERIA";
    private static final String TAG_FORM = "ManualLocationForm";

    private OnboardingManualLocationPresenter presenter;

    public static Intent createIntent(Context context) {
        return new Intent(context, OnboardingManualLocationSelectionActivity.class);
    }

    /** The place a RESULT_OK answer carries; null for any other intent. */
    public static LocationSearchCriteria getLocationSearchCriteria(Intent data) {
        // A null intent gives null, and an intent without the extra gives null too.
        return data == null ? null : data.getParcelableExtra(EXTRA_CRITERIA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_manual_location);
        // The action bar may be missing, so the title is set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.onboarding_manual_location_title);
        }

        presenter = new OnboardingManualLocationPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectOnboardingManualLocationPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.attachView(savedInstanceState, this);

        // Added only on first creation; after recreation the fragment manager restores the form
        // under TAG_FORM, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.onboarding_manual_location_container,
                            LocationSettingManualEntryFragment.newInstanceDiscardingLocation(true), TAG_FORM)
                    .commit();
        }
    }

    @Override
    public void onLocalLocationChanged(LocationSearchCriteria locationSearchCriteria) {
        presenter.onLocationChosen(locationSearchCriteria);
    }

    @Override
    public void finishWithCriteria(LocationSearchCriteria criteria) {
        // The criteria go back under EXTRA_CRITERIA, which getLocationSearchCriteria reads.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CRITERIA, criteria));
        finish();
    }

    @Override
    public void showError(int messageRes) {
        // The snackbar is anchored on the form's container view.
        BaseActivity.showErrorSnackbar(findViewById(R.id.onboarding_manual_location_container), getString(messageRes), 0);
    }
}
