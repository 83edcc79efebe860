/*
 * Shows the start screen with two buttons. Each tap goes first to the activity-scoped presenter
 * and then to LandingPresenter. LandingPresenter is built from the animate extra, registered,
 * attached in onCreate and told about each onResume. It answers through the LandingView methods to
 * animate, open sign-up, open log-in, go to the main screen or close.
 */
package com.gallarex.onboarding.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.core.view.ViewCompat;

import com.gallarex.authentication.view.AuthenticationActivity;
import com.gallarex.main.view.MainActivity;
import com.gallarex.onboarding.presenter.LandingActivityPresenter;
import com.gallarex.onboarding.presenter.LandingPresenter;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * Where a visitor who isn't signed in starts: sign up with email, or log in. Opened by the
 * launcher and, with the back stack cleared, when the server revokes the member's session.
 */
public class LandingActivity extends BaseActivity implements LandingView {

    private static final String EXTRA_ANIMATE = "com.gallarex.EXTRA_ANIMATE";

    private LandingPresenter presenter;
    private LandingActivityPresenter activityPresenter;

    /**
     * @param animateEntrance whether the logo and buttons come in with an animation, as on a
     *                        fresh start; a return after being signed out shows them at once.
     */
    public static Intent createIntent(Context context, boolean animateEntrance) {
        // onCreate reads this with a default of false, so an intent built without this method
        // shows no animation.
        return new Intent(context, LandingActivity.class).putExtra(EXTRA_ANIMATE, animateEntrance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        activityPresenter = new LandingActivityPresenter();
        getActivityComponent().injectLandingActivityPresenter(activityPresenter);

        // The listeners are set before presenter is assigned below. This works because a tap can
        // only arrive after onCreate has returned, by then presenter is set.
        findViewById(R.id.landing_signup_button).setOnClickListener(v -> {
            activityPresenter.onSignupClicked();
            presenter.onSignupClicked();
        });
        findViewById(R.id.landing_login_button).setOnClickListener(v -> {
            activityPresenter.onLoginClicked();
            presenter.onLoginClicked();
        });

        presenter = new LandingPresenter(getIntent().getBooleanExtra(EXTRA_ANIMATE, false));
        HipYardApplication.getInstance().getApplicationComponent().injectLandingPresenter(presenter);
        // Registered before attaching, so the registry knows the presenter before it starts
        // calling the view.
        getPresenterRegistry().register(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passed on each resume, including returns from sign-up or log-in.
        presenter.onResume();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void playEntranceAnimation() {
        View logo = findViewById(R.id.landing_logo);
        View buttons = findViewById(R.id.landing_buttons);
        // The start values are set before animating, so the logo grows from nothing and the
        // buttons fade in from transparent.
        logo.setScaleX(0f);
        logo.setScaleY(0f);
        buttons.setAlpha(0f);
        ViewCompat.animate(logo).scaleX(1f).scaleY(1f).setDuration(600)
                .setInterpolator(new OvershootInterpolator());
        // The buttons start 400 ms after the logo and finish at 800 ms, while the logo's 600 ms
        // scale overshoots before settling.
        ViewCompat.animate(buttons).alpha(1f).setStartDelay(400).setDuration(400);
    }

    @Override
    public void openEmailSignup() {
        // The landing screen stays beneath sign-up and log-in, so back returns here.
        startActivity(EmailSignupActivity.newIntent(this));
    }

    @Override
    public void openAuthentication() {
        startActivity(AuthenticationActivity.createIntent(this));
    }

    @Override
    public void openMainScreen() {
        startActivity(MainActivity.createIntent(this));
        // Finishing keeps back on the main screen from returning here.
        finish();
    }
}
