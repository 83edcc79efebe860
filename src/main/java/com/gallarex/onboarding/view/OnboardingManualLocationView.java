package com.gallarex.onboarding.view;

import androidx.annotation.StringRes;

import com.gallarex.arch.BaseView;
import com.gallarex.model.internal.LocationSearchCriteria;

/**
 * Calls OnboardingManualLocationPresenter makes on the manual location screen.
 */
public interface OnboardingManualLocationView extends BaseView {

    /** Returns the place entered to the screen that asked for it. */
    void finishWithCriteria(LocationSearchCriteria criteria);

    void showError(@StringRes int messageRes);
}
