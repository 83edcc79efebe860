/*
 * Sign-in choice screen whose three buttons start the Facebook, email-login and email-signup
 * flows, with an AuthenticationActivityPresenter making the decisions. The presenter answers
 * through the AuthenticationView methods below: it toggles progress, shows an error dialog, or
 * routes to the main screen or community selection. The email login screen is started for a
 * result, and onActivityResult splits results by request code. Results for REQUEST_LOGIN go to
 * onLoginResult, and every other result goes to the presenter's general onActivityResult.
 */
package com.gallarex.authentication.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallarex.authentication.AuthenticationErrorReporter;
import com.gallarex.authentication.passwordreset.view.PasswordResetActivity;
import com.gallarex.authentication.presenter.AuthenticationActivityPresenter;
import com.gallarex.authentication.util.AuthenticationError;
import com.gallarex.authentication.util.AuthenticationErrorDialog;
import com.gallarex.main.view.MainActivity;
import com.gallarex.onboarding.communitylist.view.OnboardingCommunitySelectionActivity;
import com.gallarex.onboarding.view.EmailSignupActivity;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * The ways to sign in: with Facebook, with email and password (the login screen), or by signing
 * up with email. A signed-in member leaves for the main screen or onboarding with the back stack
 * cleared, so Back doesn't lead to the sign-in screens again.
 */
public class AuthenticationActivity extends BaseActivity implements AuthenticationView,
        AuthenticationErrorDialog.Callbacks {

    /**
     * Lets onActivityResult tell the login screen's result apart from results meant for the
     * presenter's own flows.
     */
    private static final int REQUEST_LOGIN = 31;

    private AuthenticationActivityPresenter presenter;
    private View progress;

    public static Intent createIntent(Context context) {
        return new Intent(context, AuthenticationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        progress = findViewById(R.id.authentication_choice_progress);
        // The listeners are set before the presenter is built, which is fine because no click can
        // arrive until onCreate has returned and the presenter exists.
        findViewById(R.id.authentication_choice_facebook_button).setOnClickListener(v -> triggerFacebookLogin());
        findViewById(R.id.authentication_choice_email_login_button).setOnClickListener(v -> {
            // The presenter hears of the email login before the login screen starts.
            presenter.onEmailLoginClicked();
            startActivityForResult(LoginCredentialsActivity.createIntent(this), REQUEST_LOGIN);
        });
        findViewById(R.id.authentication_choice_email_signup_button).setOnClickListener(
                v -> startActivity(EmailSignupActivity.newIntent(this)));

        presenter = new AuthenticationActivityPresenter();
        // Injection runs before register and attachView, so the presenter's dependencies are in
        // place by the time it first sees the view.
        HipYardApplication.getInstance().getApplicationComponent().injectAuthenticationActivityPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // Only the result code is passed on; the Intent data of the login screen is not used.
            presenter.onLoginResult(resultCode);
        } else {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAuthenticationFailure(AuthenticationError error) {
        AuthenticationErrorDialog.showDialog(getSupportFragmentManager(), error, this);
    }

    @Override
    public void openMainScreen() {
        startActivity(MainActivity.createIntent(this)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // This screen is ended explicitly as well, so it does not stay alive behind the new task.
        finish();
    }

    @Override
    public void openCommunitySelection() {
        startActivity(OnboardingCommunitySelectionActivity.createIntent(this)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Same exit as openMainScreen, but for a member still without a community.
        finish();
    }

    @Override
    public void triggerFacebookLogin() {
        presenter.onFacebookClicked(this);
    }

    @Override
    public void triggerForgotLoginCredentials() {
        startActivity(PasswordResetActivity.newIntent(this, null));
    }

    @Override
    public void reportError(String errorMessage) {
        AuthenticationErrorReporter.report(this, errorMessage);
    }

    @Override
    public void hideLoading() {
        // Routes the base view's loading hook to the progress indicator.
        showProgress(false);
    }
}
