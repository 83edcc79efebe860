/*
 * Tracks the device's location through the platform LocationManager and passes each fix to every
 * registered listener. A caller gets the manager from initialize or lazily from
 * requestLocationUpdates; requestLocationUpdates checks permission, adds the listener and calls
 * startUpdates. startUpdates registers platformListener with each enabled provider on the main
 * looper, keeps the newest last-known fix and delivers it. Fixes then flow from platformListener
 * through deliver. The listeners list is guarded by this instance's lock, and removing the last
 * listener unregisters from the manager.
 */
package com.gallarex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The device's location for the app, from the platform's location service. Listeners get each
 * fix until removed; a last known fix is handed over at once.
 */
public class LocationUtil {

    public interface OnLocationUpdatedListener {
        void onLocationUpdated(Location location);

        default void onPermissionDenied() {
        }
    }

    /**
     * Guarded by this instance's lock; addListener skips a listener the list already contains, as
     * judged by equals.
     */
    private final List<OnLocationUpdatedListener> listeners = new ArrayList<>();
    private LocationManager locationManager;
    private PermissionRequester permissionRequester;
    private Location lastLocation;
    /**
     * True while platformListener is registered with the manager; startUpdates sets it and
     * removeLocationListener clears it when the last listener leaves.
     */
    private boolean updating;

    /**
     * Hands each platform fix to deliver; the provider status callbacks do nothing.
     */
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Readies the service; the listener, when given, is told of each fix from now on.
     */
    public void initialize(Context context, PermissionRequester permissionRequester,
                           OnLocationUpdatedListener listener) {
        this.locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        this.permissionRequester = permissionRequester;
        if (listener != null) {
            addListener(listener);
        }
    }

    /**
     * Starts location updates for the listener. False, with nothing started, when the app lacks
     * the permission (the caller asks for it) or has no location service.
     */
    public boolean requestLocationUpdates(Context context, PermissionRequester requester,
                                          OnLocationUpdatedListener listener) {
        if (locationManager == null) {
            // Gets the manager when initialize was never called; null is passed so no listener is
            // added twice here.
            initialize(context, requester, null);
        }
        // Permission is checked with the requester passed to this call, not the one stored by
        // initialize.
        if (locationManager == null || !requester.hasLocationPermission()) {
            return false;
        }
        addListener(listener);
        // Runs after addListener so that the new listener also receives the current fix.
        startUpdates();
        return true;
    }

    public synchronized void removeLocationListener(OnLocationUpdatedListener listener) {
        listeners.remove(listener);
        // The updating check keeps removeUpdates from running when updates were never started.
        if (listeners.isEmpty() && updating) {
            updating = false;
            locationManager.removeUpdates(platformListener);
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    private synchronized void addListener(OnLocationUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @SuppressLint("MissingPermission")
    private synchronized void startUpdates() {
        // Already registered: only re-send the current fix, which reaches every listener again,
        // not only the new one.
        if (updating) {
            if (lastLocation != null) {
                deliver(lastLocation);
            }
            return;
        }
        try {
            // getProviders(true) lists only enabled providers; each is asked for updates at most
            // every 60,000 ms or every 50 m of movement.
            for (String provider : locationManager.getProviders(true)) {
                final Location known = locationManager.getLastKnownLocation(provider);
                // Keeps the newest last-known fix by time. For example, a fix with time 1,000 is
                // replaced by one with time 2,000.
                if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                    lastLocation = known;
                }
                locationManager.requestLocationUpdates(provider, 60_000L, 50f, platformListener,
                        Looper.getMainLooper());
            }
            // Set only after every provider has registered, so a SecurityException part-way
            // through leaves updating false.
            updating = true;
        } catch (SecurityException e) {
            Timber.w(e, "Location permission withdrawn");
            notifyDenied();
            return;
        }
        if (lastLocation != null) {
            deliver(lastLocation);
        }
    }

    /**
     * Listeners are called on the copy, taken under the lock, so a listener may add or remove
     * listeners during its callback without disturbing the loop.
     */
    private void deliver(Location location) {
        lastLocation = location;
        final List<OnLocationUpdatedListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (OnLocationUpdatedListener listener : copy) {
            listener.onLocationUpdated(location);
        }
    }

    /**
     * Uses the same copy-under-lock pattern as deliver.
     */
    private void notifyDenied() {
        final List<OnLocationUpdatedListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (OnLocationUpdatedListener listener : copy) {
            listener.onPermissionDenied();
        }
    }
}
