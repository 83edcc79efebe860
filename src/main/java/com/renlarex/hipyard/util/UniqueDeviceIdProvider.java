package com.renlarex.hipyard.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id for this installation of the app, made once and kept in its own preferences file. The
 * server and the tracking identities use it to tell devices apart; it carries nothing about the
 * hardware.
 */
public class UniqueDeviceIdProvider {

    static final String PREFS_NAME = "com.renlarex.hipyard.device";
    static final String KEY_DEVICE_ID = "unique_device_id";

    private final SharedPreferences preferences;
    private String deviceId;

    public UniqueDeviceIdProvider(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public synchronized String getUniqueDeviceId() {
        if (deviceId == null) {
            deviceId = preferences.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }
}
