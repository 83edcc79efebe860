package com.gallarex.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for and checks the app's runtime permissions (location for now). Remembers, in the
 * preferences it is given, that a request went out, so a later refusal can be told from a first
 * one.
 */
public class PermissionRequester {

    static final String KEY_PERMISSION_REQUEST_PENDING = "location_permission_request_pending";

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private final Context context;

    public PermissionRequester(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public String[] getLocationPermissions() {
        return LOCATION_PERMISSIONS.clone();
    }

    /**
     * Either location permission is enough.
     */
    public boolean hasLocationPermission() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the answer to a request granted anything.
     */
    public boolean isPermissionGranted(int[] grantResults) {
        if (grantResults == null) {
            return false;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void setPermissionRequestPending(SharedPreferences preferences, boolean pending) {
        preferences.edit().putBoolean(KEY_PERMISSION_REQUEST_PENDING, pending).apply();
    }

    /**
     * The system will no longer ask (the member refused before and the system shows no rationale),
     * so the app's own dialog, leading to the settings screen, is due.
     */
    public boolean shouldShowPermissionDialog(Activity activity, SharedPreferences preferences) {
        return !hasLocationPermission()
                && preferences.getBoolean(KEY_PERMISSION_REQUEST_PENDING, false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The system settings screen of this app, where permissions can be turned on.
     */
    public Intent getSettingsIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
