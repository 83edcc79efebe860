/*
 * Lists what the email and password step's screen must offer its controller: field state,
 * progress, per-field errors, messages, refilled values and moving on.
 */
package com.gallarex.onboarding.view;

import com.gallarex.arch.BaseView;

public interface EmailSignupEmailPasswordView extends BaseView {

    void setEmailFieldsEnabled(boolean enabled);

    void showProgress(boolean show);

    void showEmailError(Integer errorRes);

    void showConfirmationError(Integer errorRes);

    void showPasswordError(Integer errorRes);

    void showMessage(int messageResId);

    void clearErrors();

    void showNextScreen();

    void showEmailPasswordFilled(String email, String password);
}
