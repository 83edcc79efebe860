package com.gallarex.authentication.gatekeeper;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * Remembers that the server switched off this version of the app (the killswitch), with the
 * server's message and update address. The version code it was switched off for is kept, so
 * installing a newer version lifts it.
 */
public class GatekeeperUtils {

    static final String KEY_KILLSWITCHED_VERSION = "gatekeeper_killswitched_version";
    static final String KEY_KILLSWITCH_MESSAGE = "gatekeeper_killswitch_message";
    static final String KEY_KILLSWITCH_UPDATE_URL = "gatekeeper_killswitch_update_url";

    private final SharedPreferences sharedPreferences;

    public GatekeeperUtils(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /** Records that the app at versionCode may no longer be used; message and url may be null. */
    public void setKillswitched(long versionCode, @Nullable String message, @Nullable String updateUrl) {
        sharedPreferences.edit()
                .putLong(KEY_KILLSWITCHED_VERSION, versionCode)
                .putString(KEY_KILLSWITCH_MESSAGE, message)
                .putString(KEY_KILLSWITCH_UPDATE_URL, updateUrl)
                .apply();
    }

    /** Whether the app at versionCode was switched off. */
    public boolean isKillswitched(long versionCode) {
        return sharedPreferences.getLong(KEY_KILLSWITCHED_VERSION, -1L) == versionCode;
    }

    /** The server's text for the last killswitch, or null. */
    @Nullable
    public String getKillswitchMessage() {
        return sharedPreferences.getString(KEY_KILLSWITCH_MESSAGE, null);
    }

    /** Where the last killswitch said the new version can be had, or null. */
    @Nullable
    public String getKillswitchUpdateUrl() {
        return sharedPreferences.getString(KEY_KILLSWITCH_UPDATE_URL, null);
    }
}
