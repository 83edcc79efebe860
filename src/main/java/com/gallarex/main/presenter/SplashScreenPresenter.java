package com.gallarex.main.presenter;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.gallarex.arch.BasePresenter;
import com.gallarex.main.view.SplashScreenView;
import com.gallarex.util.LocationUtil;
import com.renlarex.hipyard.member.UserStore;

/**
 * Decides where the app opens: a signed-in member goes straight to the main screen, anyone else
 * to the landing screen. A location fix the device already has is kept for onboarding's search.
 */
public class SplashScreenPresenter extends BasePresenter<SplashScreenView> {

    UserStore userStore;
    Activity activity;
    LocationUtil locationUtil;

    @Override
    public void attachView(Bundle savedInstanceState, SplashScreenView view) {
        super.attachView(savedInstanceState, view);
        route();
    }

    private void route() {
        final Location lastLocation = locationUtil.getLastLocation();
        if (lastLocation != null) {
            userStore.setLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        if (userStore.hasApiToken()) {
            getView().openMainScreen();
        } else {
            getView().openLanding();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }
}
