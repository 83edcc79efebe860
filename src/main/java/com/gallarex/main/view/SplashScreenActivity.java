package com.gallarex.main.view;

import android.content.Intent;
import android.os.Bundle;

import com.gallarex.authentication.gatekeeper.GatekeeperPresenter;
import com.gallarex.main.presenter.SplashScreenPresenter;
import com.gallarex.onboarding.view.LandingActivity;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * The launcher. It shows the logo while SplashScreenPresenter picks the first screen, then
 * finishes so Back never returns here. While the server has switched this version off, it stays
 * and BaseActivity shows the gate to the update.
 */
public class SplashScreenActivity extends BaseActivity implements SplashScreenView {

    private SplashScreenPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        GatekeeperPresenter gatekeeperPresenter = new GatekeeperPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectGatekeeperPresenter(gatekeeperPresenter);
        if (gatekeeperPresenter.isAppBlocked(this)) {
            return;
        }

        presenter = new SplashScreenPresenter();
        getActivityComponent().injectSplashScreenPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void openMainScreen() {
        startActivity(MainActivity.createIntent(this));
        finish();
    }

    @Override
    public void openLanding() {
        Intent intent = LandingActivity.createIntent(this, true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
