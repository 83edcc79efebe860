/*
 * Drives the location settings screen through its view. attachView registers on the event bus and
 * shows the stored location, and later user-change events refresh it while a view is attached. A
 * device fix goes from locationListener to resolveCoordinates and then to the view, which calls
 * submitResolvedLocation or submitLocation to save. Each request goes through addDisposable and is
 * observed on the main thread. The fields must be set before attachView, which reads eventBus and
 * userStore.
 */
package com.gallarex.settings.location.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.User;
import com.gallarex.model.response.LocationResolution;
import com.gallarex.settings.location.view.LocationSettingView;
import com.gallarex.util.LocationUtil;
import com.gallarex.util.PermissionRequester;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Sets the member's location from the device: asks for the location permission (explaining it
 * first), takes one fix, has the server resolve it, and saves the place the member confirms.
 * Choosing to enter it by hand hands over to the manual form.
 */
public class LocationSettingPresenter extends BasePresenter<LocationSettingView> {

    /**
     * Set from outside the class before use; the presenter never assigns them itself.
     */
    GallaRexApi gallaRexApi;
    EventTracker eventTracker;
    SharedPreferences sharedPreferences;
    PermissionRequester permissionRequester;
    UserStore userStore;
    EventBus eventBus;
    LocationUtil locationUtil;
    Activity activity;

    /**
     * One listener object is kept so the same reference can be removed on the first fix, on denial
     * and at detach. Removing it on the first callback turns the updates into a single fix.
     */
    private final LocationUtil.OnLocationUpdatedListener locationListener = new LocationUtil.OnLocationUpdatedListener() {
        @Override
        public void onLocationUpdated(Location location) {
            // Removed before resolving, so a second fix cannot start a second lookup.
            locationUtil.removeLocationListener(this);
            resolveCoordinates(location);
        }

        @Override
        public void onPermissionDenied() {
            locationUtil.removeLocationListener(this);
            if (isViewAttached()) {
                getView().onLocationUpdateFailed();
            }
        }
    };

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, LocationSettingView view) {
        super.attachView(savedInstanceState, view);
        // The check keeps a re-attach from registering twice, which EventBus rejects with an
        // exception.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        showCurrentLocation(userStore.getUser());
    }

    @Override
    public void detachView() {
        // Stops a pending fix from reaching a detached view.
        locationUtil.removeLocationListener(locationListener);
        eventBus.unregister(this);
        super.detachView();
    }

    @Subscribe
    public void onEvent(OnUserObjectChangedEvent event) {
        if (isViewAttached()) {
            showCurrentLocation(event.getUser());
        }
    }

    private void showCurrentLocation(User user) {
        getView().setCurrentLocation(user != null ? user.location : null, Locale.getDefault().getDisplayCountry());
    }

    public void onAutoLocationClicked() {
        eventTracker.trackUseGpsClick();
        // Without the permission, the explanation comes first; the system prompt only follows
        // onPermissionEducationAccepted.
        if (permissionRequester.hasLocationPermission()) {
            startLocating();
        } else {
            getView().showPermissionEducation();
        }
    }

    public void onManualLocationClicked() {
        eventTracker.trackManualLocationClick();
        getView().onLocationCleared();
    }

    /**
     * The member agreed to share the location: the system asks, unless it no longer will (the
     * member refused before), in which case the app's system settings open.
     */
    public void onPermissionEducationAccepted() {
        if (permissionRequester.shouldShowPermissionDialog(activity, sharedPreferences)) {
            getView().launchIntent(permissionRequester.getSettingsIntent());
            // Opening the settings gives no result back here, so the view is told at once that the
            // update failed.
            getView().onLocationUpdateFailed();
        } else {
            // Marks a request as pending in the preferences before asking; only a grant clears it
            // again.
            permissionRequester.setPermissionRequestPending(sharedPreferences, true);
            getView().requestLocationPermissions(permissionRequester.getLocationPermissions());
        }
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        eventTracker.trackPermissionPrompted(permissions, grantResults);
        if (permissionRequester.isPermissionGranted(grantResults)) {
            permissionRequester.setPermissionRequestPending(sharedPreferences, false);
            startLocating();
        } else {
            getView().onLocationUpdateFailed();
        }
    }

    private void startLocating() {
        eventTracker.trackGpsLocationRequest();
        // A false return counts as failure at once, without waiting for the listener.
        if (!locationUtil.requestLocationUpdates(activity, permissionRequester, locationListener)) {
            getView().onLocationUpdateFailed();
        }
    }

    private void resolveCoordinates(Location location) {
        // The view receives both the resolution and the raw fix, which submitLocation needs to
        // save bare coordinates; any error ends in onLocationUpdateFailed.
        addDisposable(gallaRexApi.getLocationSearchDetails(location.getLatitude(), location.getLongitude())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resolution -> getView().onLocationResolved(resolution, location),
                        e -> getView().onLocationUpdateFailed()));
    }

    /** Saves the location the server resolved the fix to; isPublic shows its neighbourhood on the profile. */
    public void submitResolvedLocation(LocationResolution.Location location, boolean isPublic) {
        // Sends the resolved place's id and the public flag, with null in the two other slots.
        save(gallaRexApi.updateUserLocation(location.id, null, isPublic, null));
    }

    /** Saves the bare fix, when the server found no place for it. */
    public void submitLocation(Location location) {
        save(gallaRexApi.updateUserLocation(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Used by both submit paths. On success it hides the progress dialog and hands the saved user
     * to the view; an error only calls onLocationUpdateFailed.
     */
    private void save(Single<User> request) {
        addDisposable(request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    getView().hideProgressDialog();
                    getView().notifyUserUpdated(user);
                }, e -> getView().onLocationUpdateFailed()));
    }
}
