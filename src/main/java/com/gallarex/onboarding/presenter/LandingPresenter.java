package com.gallarex.onboarding.presenter;

import android.os.Bundle;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.onboarding.FaceDetectionProcessor;
import com.gallarex.onboarding.view.LandingView;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.member.UserStore;

/**
 * The landing screen, for anyone not signed in: the way to sign up or to log in. A member who is
 * signed in by the time it shows doesn't stay on it.
 */
public class LandingPresenter extends BasePresenter<LandingView> {

    GallaRexApi api;
    EventTracker eventTracker;
    FaceDetectionProcessor faceDetectionProcessor;
    SharedPrefsUtil sharedPrefsUtil;
    EventTracker analyticsTracker;
    UserStore userStore;

    private final boolean animateEntrance;

    public LandingPresenter(boolean animateEntrance) {
        this.animateEntrance = animateEntrance;
    }

    @Override
    public void attachView(Bundle savedInstanceState, LandingView view) {
        super.attachView(savedInstanceState, view);
        if (userStore.hasApiToken()) {
            view.openMainScreen();
        } else if (animateEntrance && savedInstanceState == null) {
            view.playEntranceAnimation();
        }
    }

    /**
     * Back on the landing screen with a member signed in meanwhile (through sign-up or log-in
     * screens opened from it): the landing screen has served and goes.
     */
    public void onResume() {
        if (userStore.hasApiToken()) {
            getView().closeScreen();
        }
    }

    public void onSignupClicked() {
        getView().openEmailSignup();
    }

    public void onLoginClicked() {
        getView().openAuthentication();
    }
}
