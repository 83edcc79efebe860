/*
 * Runs the login screen's email-and-password form and its Facebook button. login checks the fields
 * locally, showing each error on its field, and then calls the API. loginWithFacebook starts a
 * lazily created FacebookSignIn whose token is exchanged with the API; this needs the activity's
 * results forwarded through onActivityResult. Both paths end in onAuthenticated, which stores the
 * member, remembers an email address for the next sign-in, and finishes the view with whether the
 * member signed up. Failures hide the progress dialog and show either a field error or an
 * AuthenticationError.
 */
package com.gallarex.authentication.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.authentication.util.AuthenticationError;
import com.gallarex.authentication.util.FacebookSignIn;
import com.gallarex.authentication.view.LoginCredentialsView;
import com.gallarex.config.BuildContext;
import com.gallarex.conversation.SpamDetectionService;
import com.gallarex.model.User;
import com.gallarex.model.response.AuthenticationResponse;
import com.gallarex.onboarding.FaceDetectionProcessor;
import com.gallarex.util.SharedPrefsUtil;
import com.gallarex.util.StringUtil;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Signs a member in on the login screen, with email and password or with Facebook. A refused
 * sign-in keeps the user on the screen with the server's message; a successful one stores the
 * member and finishes the screen, telling the caller whether the member is new.
 */
public class LoginCredentialsPresenter extends BasePresenter<LoginCredentialsView>
        implements FacebookSignIn.Listener {

    /**
     * These fields are set by LoginCredentialsPresenter_MembersInjector and read without null
     * checks.
     */
    UserStore userStore;
    SharedPrefsUtil sharedPrefsUtil;
    /**
     * Supplies strings and launches Facebook; cleared in onDestroy.
     */
    Activity activity;
    EventTracker eventTracker;
    GallaRexApi gallaRexApi;
    BuildContext buildContext;
    SpamDetectionService spamDetectionService;
    FaceDetectionProcessor faceDetectionProcessor;

    private FacebookSignIn facebookSignIn;

    /**
     * Just forwards to attachView.
     */
    public void attach(Bundle savedInstanceState, LoginCredentialsView view) {
        attachView(savedInstanceState, view);
    }

    public void login(String email, String password) {
        // Without a view there are no fields to mark, so the call does nothing.
        if (!isViewAttached()) {
            return;
        }
        LoginCredentialsView view = getView();
        // Clears both errors first, so only this attempt's errors remain.
        view.setEmailError(null);
        view.setPasswordError(null);
        // Every check runs before returning, so both fields can show errors at once; an empty
        // email with an empty password marks both.
        boolean valid = true;
        // An empty email gets only the "required" error, never the format error as well.
        if (TextUtils.isEmpty(email)) {
            view.setEmailError(activity.getString(R.string.authentication_error_email_required));
            valid = false;
        } else if (!StringUtil.isValidEmail(email)) {
            view.setEmailError(activity.getString(R.string.authentication_error_email_invalid));
            valid = false;
        }
        if (TextUtils.isEmpty(password)) {
            view.setPasswordError(activity.getString(R.string.authentication_error_password_required));
            valid = false;
        }
        if (!valid) {
            return;
        }
        // The click is tracked only after validation passes.
        eventTracker.trackLoginWithEmailClick();
        view.showProgressDialog();
        addDisposable(gallaRexApi.authenticateWithEmail(email, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAuthenticated(response, email), this::onEmailLoginFailed));
    }

    public void loginWithFacebook() {
        if (!isViewAttached()) {
            return;
        }
        eventTracker.trackLoginWithFacebookClick();
        // Created once and reused, so forwarded results reach the callback manager that start
        // registered with.
        if (facebookSignIn == null) {
            facebookSignIn = new FacebookSignIn(this);
        }
        getView().showProgressDialog();
        // The injected activity launches Facebook; its results must come back through
        // onActivityResult below.
        facebookSignIn.start(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebookSignIn != null) {
            facebookSignIn.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onFacebookToken(String facebookUserId, String facebookToken) {
        addDisposable(gallaRexApi.authenticateWithFacebook(facebookUserId, facebookToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAuthenticated(response, null), this::onFacebookLoginFailed));
    }

    @Override
    public void onFacebookCancelled() {
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }
    }

    @Override
    public void onFacebookError(FacebookException error) {
        Timber.w(error, "Facebook sign-in failed");
        if (isViewAttached()) {
            getView().hideProgressDialog();
            getView().showAuthenticationFailure(new AuthenticationError(
                    activity.getString(R.string.authentication_error_facebook), true));
        }
    }

    private void onAuthenticated(AuthenticationResponse response, String email) {
        // The answer can come after the view has detached; the member is then neither stored nor
        // reported.
        if (!isViewAttached()) {
            return;
        }
        getView().hideProgressDialog();
        final User user = response.user;
        // A missing user or an empty token counts as a failure; email == null makes it a Facebook
        // error, which offers a retry.
        if (user == null || TextUtils.isEmpty(user.getApiToken())) {
            getView().showAuthenticationFailure(new AuthenticationError(
                    activity.getString(R.string.authentication_error_generic), email == null));
            return;
        }
        userStore.setUser(user);
        eventTracker.setUserId(user.getId());
        if (email != null) {
            // Kept so the next sign-in can offer the same address.
            sharedPrefsUtil.setLoginData(email);
        }
        // The caller learns from the result whether the account was just created.
        getView().finishWithResult(response.isSignup);
    }

    private void onEmailLoginFailed(Throwable throwable) {
        Timber.w(throwable, "Email sign-in failed");
        if (!isViewAttached()) {
            return;
        }
        getView().hideProgressDialog();
        // A server message is shown under the password field. Anything else goes to the dialog as
        // a non-Facebook error with network or generic text.
        final String serverMessage = AuthenticationError.serverMessage(throwable);
        if (serverMessage != null) {
            // A refused email or password: the user stays on the form with the server's words.
            getView().setPasswordError(serverMessage);
        } else {
            getView().showAuthenticationFailure(AuthenticationError.fromThrowable(activity, throwable, false));
        }
    }

    private void onFacebookLoginFailed(Throwable throwable) {
        Timber.w(throwable, "Facebook sign-in refused by the server");
        if (isViewAttached()) {
            getView().hideProgressDialog();
            // Marked as Facebook, so the dialog offers Try again.
            getView().showAuthenticationFailure(AuthenticationError.fromThrowable(activity, throwable, true));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the injected activity once the presenter is destroyed.
        activity = null;
    }
}
