/*
 * Lists what the location splash screen must do: toggle loading and chooser visibility, show or
 * hide the chooser, request permissions, launch intents, accept a location, and show the
 * permission dialog.
 */
package com.gallarex.onboarding.communitylist.view;

import android.content.Intent;
import android.location.Location;

import com.gallarex.arch.BaseView;

public interface LocationSearchLoadingSplashView extends BaseView
{
    void setLoadingVisible(boolean b);

    void notifySearchFinished();

    void showChooseLocationMethod();

    void hideChooseLocationMethod();

    void setChooseLocationVisible(boolean show);

    void requestLocationPermissions(String[] permissionsRequired);

    void startActivityForIntent(Intent intent);

    void onLocationReceived(Location location);

    void showLocationPermissionDialog();
}
