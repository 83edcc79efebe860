/*
 * Calls the login presenter makes on its screen: showing and hiding progress, field errors,
 * filling in the email, an authentication failure dialog, and finishing with a new-member flag.
 */
package com.gallarex.authentication.view;

import com.gallarex.arch.BaseView;
import com.gallarex.authentication.util.AuthenticationError;

public interface LoginCredentialsView extends BaseView {
    void hideProgressDialog();
    void setPasswordError(String error);
    void setEmailError(String error);
    void fillEmail(String email);
    void finishWithResult(boolean newMember);
    void showProgressDialog();
    void showAuthenticationFailure(AuthenticationError error);
}
