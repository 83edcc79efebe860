package com.gallarex.authentication.passwordreset.view;

import androidx.annotation.StringRes;

import com.gallarex.arch.BaseView;

/**
 * Calls the password-reset presenter makes on its screen.
 */
public interface PasswordResetView extends BaseView {

    void showEmail(String email);

    /** Null clears the error. */
    void setEmailError(@StringRes Integer errorRes);

    void showProgress(boolean show);

    void showResetSent(String email);

    void showError(String message);

    void showErrorRes(@StringRes int messageRes);
}
