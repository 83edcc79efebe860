/*
 * Drives the sign-in choice screen. Facebook sign-in runs through a lazily created FacebookSignIn
 * with this presenter as its listener, so the host activity must forward onActivityResult here for
 * Facebook's answer to arrive. The Facebook token is exchanged with the API. On success the member
 * is stored in UserStore and the view opens community selection for a sign-up or the main screen
 * otherwise; a failure hides progress and shows an AuthenticationError marked as Facebook. Email
 * sign-in happens on the login screen, whose result code arrives through onLoginResult.
 */
package com.gallarex.authentication.presenter;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookException;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.authentication.util.AuthenticationError;
import com.gallarex.authentication.util.FacebookSignIn;
import com.gallarex.authentication.view.AuthenticationView;
import com.gallarex.config.BuildContext;
import com.gallarex.model.User;
import com.gallarex.model.response.AuthenticationResponse;
import com.gallarex.onboarding.FaceDetectionProcessor;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The sign-in choice: Facebook here, email through the login screen. Whichever way the member
 * signs in, a new member goes on to onboarding and one who already belongs to the app to the
 * main screen.
 */
public class AuthenticationActivityPresenter extends BasePresenter<AuthenticationView>
        implements FacebookSignIn.Listener {

    /** What LoginCredentialsActivity returns for a sign-in that created the member. */
    public static final int RESULT_NEW_MEMBER = 9;

    /**
     * These fields are set by AuthenticationActivityPresenter_MembersInjector; none is checked for
     * null before use.
     */
    UserStore userStore;
    BuildContext buildContext;
    HipYardApplication application;
    GallaRexApi api;
    EventTracker eventTracker;
    SharedPrefsUtil sharedPrefsUtil;
    FaceDetectionProcessor faceDetectionProcessor;

    private FacebookSignIn facebookSignIn;

    public void onFacebookClicked(Activity activity) {
        eventTracker.trackLoginWithFacebookClick();
        // Created once and reused, so later activity results reach the same callback manager that
        // start registered with.
        if (facebookSignIn == null) {
            facebookSignIn = new FacebookSignIn(this);
        }
        // Progress stays on until the token's API call returns, or Facebook reports a cancel or an
        // error.
        getView().showProgress(true);
        facebookSignIn.start(activity);
    }

    public void onEmailLoginClicked() {
        eventTracker.trackLoginWithEmailClick();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any Facebook attempt there is nothing to forward, so results are ignored.
        if (facebookSignIn != null) {
            facebookSignIn.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The login screen's answer: RESULT_NEW_MEMBER or RESULT_OK once signed in; anything else
     * (Back) leaves the user here.
     */
    public void onLoginResult(int resultCode) {
        // A new member goes to community selection without further checks. RESULT_OK opens the
        // main screen only when the store holds an API token. Any other code, such as
        // RESULT_CANCELED, does nothing.
        if (resultCode == RESULT_NEW_MEMBER) {
            getView().openCommunitySelection();
        } else if (resultCode == Activity.RESULT_OK && userStore.hasApiToken()) {
            getView().openMainScreen();
        }
    }

    @Override
    public void onFacebookToken(String facebookUserId, String facebookToken) {
        // The Facebook user id and token go to the server; the answer is handled on the main
        // thread.
        addDisposable(api.authenticateWithFacebook(facebookUserId, facebookToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAuthenticated, throwable -> {
                    Timber.w(throwable, "Facebook sign-in refused by the server");
                    getView().showProgress(false);
                    // Built with facebook set to true, so the error dialog offers Try again.
                    getView().showAuthenticationFailure(
                            AuthenticationError.fromThrowable(application, throwable, true));
                }));
    }

    @Override
    public void onFacebookCancelled() {
        // Facebook can call back after the view has detached, so the view is touched only while
        // attached.
        if (isViewAttached()) {
            getView().showProgress(false);
        }
    }

    @Override
    public void onFacebookError(FacebookException error) {
        Timber.w(error, "Facebook sign-in failed");
        if (isViewAttached()) {
            getView().showProgress(false);
            getView().showAuthenticationFailure(new AuthenticationError(
                    application.getString(R.string.authentication_error_facebook), true));
        }
    }

    private void onAuthenticated(AuthenticationResponse response) {
        getView().showProgress(false);
        final User user = response.user;
        // A reply without a user or an API token counts as a failed Facebook sign-in.
        if (user == null || user.getApiToken() == null) {
            getView().showAuthenticationFailure(new AuthenticationError(
                    application.getString(R.string.authentication_error_facebook), true));
            return;
        }
        // The member is stored before navigating, so the next screen finds the member and the
        // token in the store.
        userStore.setUser(user);
        eventTracker.setUserId(user.getId());
        // The server's isSignup flag chooses between onboarding and the main screen.
        if (response.isSignup) {
            getView().openCommunitySelection();
        } else {
            getView().openMainScreen();
        }
    }
}
