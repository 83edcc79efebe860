/*
 * Validates a typed email address, asks the API to send a password-reset link to it, and reports
 * progress, success or failure back to the PasswordResetView. attachView prefills the field once
 * with the address the presenter was built with. onSubmitClicked trims and checks the input before
 * calling the API, then routes the answer to the view on the main thread. The api field is
 * dereferenced without a check, so the members injector must set it before any submit.
 */
package com.gallarex.authentication.passwordreset.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.authentication.passwordreset.view.PasswordResetView;
import com.gallarex.authentication.util.AuthenticationError;
import com.gallarex.util.StringUtil;
import com.renlarex.hipyard.R;

import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Asks the server to email a password-reset link to an address. The address the login screen
 * held is filled in to start with.
 */
public class PasswordResetPresenter extends BasePresenter<PasswordResetView> {

    /**
     * Set from outside by PasswordResetPresenter_MembersInjector; null until then.
     */
    GallaRexApi api;

    private final String initialEmail;

    public PasswordResetPresenter(String initialEmail) {
        this.initialEmail = initialEmail;
    }

    @Override
    public void attachView(Bundle savedInstanceState, PasswordResetView view) {
        // Captured before super.attachView runs, so the prefill decision uses the value of
        // initialized from before this attach.
        final boolean firstAttach = !initialized;
        super.attachView(savedInstanceState, view);
        // Prefills only on a first attach with no saved state, so a restored or reattached screen
        // keeps what the user typed; a null or empty initial address shows nothing.
        if (firstAttach && savedInstanceState == null && !TextUtils.isEmpty(initialEmail)) {
            view.showEmail(initialEmail);
        }
    }

    public void onSubmitClicked(String email) {
        final String address = email == null ? "" : email.trim();
        if (TextUtils.isEmpty(address)) {
            getView().setEmailError(R.string.authentication_error_email_required);
            return;
        }
        if (!StringUtil.isValidEmail(address)) {
            getView().setEmailError(R.string.authentication_error_email_invalid);
            return;
        }
        // Clears any earlier field error before the request starts.
        getView().setEmailError(null);
        getView().showProgress(true);
        // The callbacks touch the view, so they run on the main thread; addDisposable keeps the
        // subscription with the presenter's others.
        addDisposable(api.resetPasswordWithEmail(address)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    getView().showProgress(false);
                    getView().showResetSent(address);
                }, throwable -> {
                    Timber.w(throwable, "Password reset failed");
                    getView().showProgress(false);
                    // A message the server sent wins; otherwise an IOException such as a lost
                    // connection gets the network text and any other failure the generic text.
                    final String serverMessage = AuthenticationError.serverMessage(throwable);
                    if (serverMessage != null) {
                        getView().showError(serverMessage);
                    } else {
                        getView().showErrorRes(throwable instanceof IOException
                                ? R.string.global_network_error : R.string.global_generic_error);
                    }
                }));
    }
}
