/*
 * Checks the first sign-up step locally: the email, its confirmation and the password. It then
 * asks the server, through api.validateEmail, whether the address can be used. The local checks
 * run in a fixed order and stop at the first failure, each showing one error. When the server
 * accepts, the address and password are kept in fields, and a view attached again, as when coming
 * back from a later step, is filled with them. Errors the server reports become field errors;
 * other failures become general messages.
 */
package com.gallarex.onboarding.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.api.error.Error;
import com.gallarex.arch.BasePresenter;
import com.gallarex.authentication.util.AuthenticationError;
import com.gallarex.model.response.UnprocessableEntityResponse;
import com.gallarex.onboarding.view.EmailSignupEmailPasswordView;
import com.gallarex.util.StringUtil;
import com.renlarex.hipyard.R;

import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Step one of sign-up: an email typed twice and a password. The step stops at the first field
 * that is wrong; a well-formed address is then checked with the server (taken or refused) before
 * the step is done.
 */
public class EmailSignupEmailPasswordPresenter extends BasePresenter<EmailSignupEmailPasswordView> {

    /** The shortest password the server accepts. */
    public static final int MIN_PASSWORD_LENGTH = 6;

    GallaRexApi api;
    EventTracker eventTracker;

    private String acceptedEmail;
    private String acceptedPassword;

    @Override
    public void attachView(Bundle savedInstanceState, EmailSignupEmailPasswordView view) {
        // Read before super.attachView, so it reflects the state from before this attach and
        // analytics are sent only when the presenter was not yet initialized.
        final boolean firstAttach = !initialized;
        super.attachView(savedInstanceState, view);
        if (firstAttach) {
            eventTracker.trackOnboardingEmailPassword();
        } else if (acceptedEmail != null) {
            // Back from a later step: the fields show what was accepted.
            view.showEmailPasswordFilled(acceptedEmail, acceptedPassword);
        }
    }

    public void onNextClicked(String email, String emailConfirmation, String password) {
        final EmailSignupEmailPasswordView view = getView();
        // Old errors are cleared first, so only the error from this attempt stays visible.
        view.clearErrors();
        final String address = email == null ? "" : email.trim();
        final String confirmation = emailConfirmation == null ? "" : emailConfirmation.trim();
        if (TextUtils.isEmpty(address)) {
            view.showEmailError(R.string.signup_error_email_required);
            return;
        }
        if (!StringUtil.isValidEmail(address)) {
            view.showEmailError(R.string.signup_error_email_invalid);
            return;
        }
        if (!address.equalsIgnoreCase(confirmation)) {
            view.showConfirmationError(R.string.signup_error_email_mismatch);
            return;
        }
        // The password is not trimmed: "12345" (5 characters) fails and "123456" passes.
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            view.showPasswordError(R.string.signup_error_password_short);
            return;
        }
        // The fields stay locked while the check runs, so the address being checked is the one on
        // screen.
        view.setEmailFieldsEnabled(false);
        view.showProgress(true);
        addDisposable(api.validateEmail(address)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Stores the trimmed address and the password exactly as typed, for refilling
                    // the view later.
                    acceptedEmail = address;
                    acceptedPassword = password;
                    getView().showProgress(false);
                    getView().setEmailFieldsEnabled(true);
                    getView().showNextScreen();
                }, this::onValidationFailed));
    }

    private void onValidationFailed(Throwable throwable) {
        Timber.w(throwable, "Email check failed");
        getView().showProgress(false);
        getView().setEmailFieldsEnabled(true);
        final Error error = AuthenticationError.serverError(throwable);
        if (error != null) {
            // A server error code of DUPLICATE_EMAIL shows the address as taken; any other server
            // error code shows it as invalid.
            getView().showEmailError(error.code == UnprocessableEntityResponse.DUPLICATE_EMAIL
                    ? R.string.signup_error_email_taken : R.string.signup_error_email_invalid);
        } else {
            // With no server error, an IOException is reported as a network failure and anything
            // else as a generic error.
            getView().showMessage(throwable instanceof IOException
                    ? R.string.global_network_error : R.string.global_generic_error);
        }
    }
}
