/*
 * Drives a location-search splash screen: until the user asks for their location it shows the
 * choose-location controls, and afterwards it shows a loading state and starts a location lookup
 * with itself as listener. If the lookup does not start, it asks the view for the location
 * permissions and records a pending request in preferences. The outcome comes back through
 * onPermissionsResult, onLocationUpdated or onPermissionDenied. The listener is removed after a
 * location, a denial or detach. The injected fields must be set before attachView, which refreshes
 * the view at once.
 */
package com.gallarex.onboarding.communitylist.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.arch.BasePresenter;
import com.gallarex.onboarding.communitylist.view.LocationSearchLoadingSplashView;
import com.gallarex.util.LocationUtil;
import com.gallarex.util.PermissionRequester;

public class LocationSearchLoadingSplashPresenter extends BasePresenter<LocationSearchLoadingSplashView>
        implements LocationUtil.OnLocationUpdatedListener {
    /**
     * Filled by the injector before attachView; activity is handed to LocationUtil and
     * PermissionRequester and cleared on detach.
     */
    Activity activity;
    LocationUtil locationUtil;
    SharedPreferences preferences;
    PermissionRequester permissionRequester;
    EventTracker eventTracker;
    UserStore userStore;

    /**
     * Set to true only in requestLocation, and nothing here resets it, so every later refresh
     * shows the loading state.
     */
    private boolean permissionRequested = false;

    /**
     * Must run with a view attached, since both branches call getView().
     */
    private void refreshViewState() {
        if (permissionRequested) {
            getView().setChooseLocationVisible(false);
            getView().setLoadingVisible(true);
            getView().hideChooseLocationMethod();

            // Ask for the permissions when the location lookup did not start
            if (!locationUtil.requestLocationUpdates(activity, permissionRequester, this)) {
                // The pending flag goes into the preferences and is cleared again only by
                // onPermissionDenied here.
                getView().requestLocationPermissions(permissionRequester.getLocationPermissions());
                permissionRequester.setPermissionRequestPending(preferences, true);
            }
        } else {
            getView().setChooseLocationVisible(true);
            getView().setLoadingVisible(false);
            getView().showChooseLocationMethod();
        }
    }

    @Override
    public void onPermissionDenied() {
        // Undoes the pending flag that refreshViewState set when permissions were requested.
        permissionRequester.setPermissionRequestPending(preferences, false);
        getView().notifySearchFinished();

        // Stops listening once the search is reported finished, so no later update reaches the
        // view.
        locationUtil.removeLocationListener(this);
    }

    @Override
    public void onLocationUpdated(Location location) {
        // The coordinates are stored in UserStore before the view sees the location, and the
        // listener is then removed so this presenter stops listening after the first fix.
        userStore.setLocation(location.getLatitude(), location.getLongitude());
        getView().onLocationReceived(location);

        locationUtil.removeLocationListener(this);
    }

    @Override
    public void detachView() {
        super.detachView();

        // Unregisters before the activity reference is dropped, so the lookup stops calling into
        // this presenter.
        locationUtil.removeLocationListener(this);

        activity = null;
    }

    public void attachView(Bundle viewState, LocationSearchLoadingSplashView view) {
        super.attachView(viewState, view);

        // Runs after super.attachView because refreshViewState needs getView().
        refreshViewState();
    }

    public void showPermissionState() {
        getView().startActivityForIntent(permissionRequester.getSettingsIntent());
    }

    public void onPermissionsResult(final String[] permissions, final int[] grantResults) {
        eventTracker.trackPermissionPrompted(permissions, grantResults);

        // On a grant the lookup is started again with this presenter as listener; otherwise the
        // denial path clears the pending flag and ends the search.
        if (permissionRequester.isPermissionGranted(grantResults)) {
            locationUtil.requestLocationUpdates(activity, permissionRequester, this);
        } else {
            onPermissionDenied();
        }
    }

    public void requestLocation() {
        // When the requester says an explanatory dialog is due, only that dialog is shown and
        // permissionRequested stays false, so the choose-location controls remain.
        if (permissionRequester.shouldShowPermissionDialog(activity, preferences)) {
            getView().showLocationPermissionDialog();
        } else {
            permissionRequested = true;

            refreshViewState();
        }
    }
}
