/*
 * Runs the phone step in two phases, chosen by whether verifiedNumber is set. While it is null,
 * Next checks the country code and number and asks the server, through api.validatePhoneNumber, to
 * accept them. On success the number is stored and the view switches to code entry. In that phase
 * Next only checks that a code was typed, records an event and moves to the next screen. Editing
 * the number clears verifiedNumber and returns to the first phase, and resending repeats the
 * request for the stored number. Because the phase is kept in the presenter, a view attached again
 * is put back in the matching phase.
 */
package com.gallarex.onboarding.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.api.error.Error;
import com.gallarex.arch.BasePresenter;
import com.gallarex.authentication.util.AuthenticationError;
import com.gallarex.model.PhoneNumber;
import com.gallarex.model.response.UnprocessableEntityResponse;
import com.gallarex.onboarding.view.EmailSignupPhoneVerificationView;
import com.gallarex.util.TelephonyUtils;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Step three of sign-up. First the member's mobile number: the server checks it and texts it a
 * code. Then the code, which goes with the whole sign-up to the server. The number can be
 * edited and the code sent again.
 */
public class EmailSignupPhoneVerificationPresenter extends BasePresenter<EmailSignupPhoneVerificationView> {

    GallaRexApi api;
    HipYardApplication application;
    TelephonyUtils telephonyUtils;
    EventTracker eventTracker;

    /**
     * Prefill values from the constructor, used only on the first attach.
     */
    private final String initialCountryCode;
    private final String initialNumber;
    /** The number the code was sent to; null while the number is being entered. */
    private PhoneNumber verifiedNumber;

    public EmailSignupPhoneVerificationPresenter(String initialCountryCode, String initialNumber) {
        this.initialCountryCode = initialCountryCode;
        this.initialNumber = initialNumber;
    }

    @Override
    public void attachView(Bundle savedInstanceState, EmailSignupPhoneVerificationView view) {
        final boolean firstAttach = !initialized;
        super.attachView(savedInstanceState, view);
        if (firstAttach) {
            eventTracker.trackOnboardingPhoneNumber();
            // An empty or null initial code falls back to the calling code that telephonyUtils
            // gets from the application.
            view.showCountryCode(TextUtils.isEmpty(initialCountryCode)
                    ? telephonyUtils.getCountryCallingCode(application) : initialCountryCode);
            if (!TextUtils.isEmpty(initialNumber)) {
                view.showPhoneNumber(initialNumber);
            }
        }
        // Shown on every attach, unlike the prefill.
        view.showWarning(R.string.signup_phone_verification_warning);
        if (verifiedNumber != null) {
            showCodeEntry();
        } else {
            view.setNumberEditEnabled(true);
        }
    }

    /** Next: sends the number for a code while the number is shown, else the code. */
    public void onNextClicked(String countryCode, String number, String code) {
        if (verifiedNumber == null) {
            submitNumber(countryCode, number);
        } else {
            submitCode(code);
        }
    }

    private void submitNumber(String countryCode, String number) {
        final EmailSignupPhoneVerificationView view = getView();
        view.clearErrors();
        // Both values are reduced with digitsOf, and the checks run on the result; an empty
        // country code is reported before an empty number.
        final String code = telephonyUtils.digitsOf(countryCode);
        final String digits = telephonyUtils.digitsOf(number);
        if (code.isEmpty()) {
            view.showPhoneNumberError(R.string.signup_error_country_code_required);
            return;
        }
        if (digits.isEmpty()) {
            view.showPhoneNumberError(R.string.signup_error_phone_required);
            return;
        }
        requestCode(new PhoneNumber(code, digits), false);
    }

    /**
     * With resend false, success switches the view to code entry; with resend true, code entry is
     * already showing and only a "code resent" message appears.
     */
    private void requestCode(final PhoneNumber phoneNumber, final boolean resend) {
        getView().setFieldsEnabled(false);
        getView().setVerificationEnabled(false);
        getView().showProgress(true);
        addDisposable(api.validatePhoneNumber(phoneNumber.getCountryCode(), phoneNumber.getNumber())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    getView().showProgress(false);
                    getView().setFieldsEnabled(true);
                    getView().setVerificationEnabled(true);
                    // Set only on success, so a refused number leaves the presenter in the number
                    // phase.
                    verifiedNumber = phoneNumber;
                    if (resend) {
                        getView().showMessage(R.string.signup_phone_verification_code_resent);
                    } else {
                        showCodeEntry();
                    }
                }, throwable -> onNumberRefused(phoneNumber, throwable)));
    }

    private void showCodeEntry() {
        getView().setNumberEditEnabled(false);
        getView().setCodeFieldsEnabled(true);
        getView().showVerificationPhoneNumber(verifiedNumber);
    }

    /**
     * The view is re-enabled before any error is shown, for network and server failures alike.
     */
    private void onNumberRefused(PhoneNumber phoneNumber, Throwable throwable) {
        Timber.w(throwable, "Phone number refused");
        final EmailSignupPhoneVerificationView view = getView();
        view.showProgress(false);
        view.setFieldsEnabled(true);
        view.setVerificationEnabled(true);
        final Error error = AuthenticationError.serverError(throwable);
        if (error == null) {
            view.showMessage(throwable instanceof IOException
                    ? R.string.global_network_error : R.string.global_generic_error);
            return;
        }
        switch (error.code) {
            case UnprocessableEntityResponse.INVALID_COUNTRY_CODE:
                view.showPhoneNumberError(R.string.signup_error_country_code_invalid);
                break;
            case UnprocessableEntityResponse.LANDLINE_NUMBER:
            case UnprocessableEntityResponse.NOT_CELL_NUMBER:
                view.showPhoneNumberError(R.string.signup_error_phone_not_mobile);
                break;
            case UnprocessableEntityResponse.DUPLICATE_PHONE_NUMBER:
                // A duplicate number goes to showVerificationError with the number's text instead
                // of a string resource.
                view.showVerificationError(phoneNumber.toString());
                break;
            // Any server code not listed above shows the number as invalid.
            default:
                view.showPhoneNumberError(R.string.signup_error_phone_invalid);
                break;
        }
    }

    private void submitCode(String code) {
        final String digits = telephonyUtils.digitsOf(code);
        getView().clearErrors();
        // Only emptiness is checked here, not length or value.
        if (digits.isEmpty()) {
            getView().showCodeError(R.string.signup_error_code_required);
            return;
        }
        eventTracker.trackVerifyCodeEntered();
        getView().showNextScreen();
    }

    public void onEditNumberClicked() {
        eventTracker.trackEditPhoneNumberClick();
        // Clearing this sends the next Next back to number mode and makes resend do nothing.
        verifiedNumber = null;
        getView().clearErrors();
        getView().setCodeFieldsEnabled(false);
        getView().setNumberEditEnabled(true);
    }

    public void onResendCodeClicked() {
        // There is nothing to resend before a number is accepted, or after the member chose to
        // edit it.
        if (verifiedNumber == null) {
            return;
        }
        eventTracker.trackResendVerifyCodeClick();
        requestCode(verifiedNumber, true);
    }
}
