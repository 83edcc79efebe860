package com.gallarex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Where this build of the app talks to and what it calls itself. The server address is a setting:
 * by default the app's server on this machine; the system property {@value #PROPERTY_BASE_URL}
 * (for a test or the start script) or the stored preference {@value #PREF_BASE_URL} points it
 * elsewhere.
 */
public class BuildContext {

    public enum BuildEnv {
        PRODUCTION, STAGING, DEVELOPMENT
    }

    public static final String PROPERTY_BASE_URL = "gallarex.baseUrl";
    public static final String PREF_BASE_URL = "pref_base_url";
    public static final String PROPERTY_BUILD_ENV = "gallarex.buildEnv";
    public static final String PREF_BUILD_ENV = "pref_build_env";
    public static final String PREF_STAGING_NOTIFICATION = "pref_staging_notification_enabled";
    public static final String PREF_FACEBOOK_APP_ID = "pref_facebook_app_id";
    public static final String PREF_DECRYPTION_KEY = "pref_deals_decryption_key";
    public static final String PREF_DEALS_USERNAME = "pref_deals_username";
    public static final String PREF_DEALS_PASSWORD = "pref_deals_password";
    public static final String PROPERTY_DECRYPTION_KEY = "gallarex.dealsDecryptionKey";
    public static final String PROPERTY_DEALS_BASE_URL = "gallarex.dealsBaseUrl";
    public static final String PREF_DEALS_BASE_URL = "pref_deals_base_url";
    /** The deals service's stand-in on this machine (stubs/dealsserver). */
    public static final String DEFAULT_DEALS_BASE_URL = "http://127.0.0.1:8081";

    /** The app's server on this machine. */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";
    public static final String DEFAULT_FACEBOOK_APP_ID = "0";

    private final Context context;
    private final SharedPreferences preferences;

    public BuildContext(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * The server address without a trailing slash, e.g. "http://127.0.0.1:8080".
     */
    public String getBaseUrl() {
        String url = System.getProperty(PROPERTY_BASE_URL);
        if (TextUtils.isEmpty(url)) {
            url = preferences.getString(PREF_BASE_URL, null);
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_BASE_URL;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Stores the server address; null goes back to the default. Takes effect for clients built
     * afterwards.
     */
    public void setBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            preferences.edit().remove(PREF_BASE_URL).apply();
        } else {
            preferences.edit().putString(PREF_BASE_URL, baseUrl).apply();
        }
    }

    public BuildEnv getBuildEnv() {
        String env = System.getProperty(PROPERTY_BUILD_ENV);
        if (TextUtils.isEmpty(env)) {
            env = preferences.getString(PREF_BUILD_ENV, null);
        }
        if (!TextUtils.isEmpty(env)) {
            for (BuildEnv value : BuildEnv.values()) {
                if (value.name().equalsIgnoreCase(env)) {
                    return value;
                }
            }
        }
        // A server on this machine is a development setup; any other is production.
        return isLocal(getBaseUrl()) ? BuildEnv.DEVELOPMENT : BuildEnv.PRODUCTION;
    }

    public boolean isStagingNotificationEnabled() {
        return preferences.getBoolean(PREF_STAGING_NOTIFICATION, false);
    }

    /**
     * A line that says which build and server this is, for the staging notification.
     */
    public String getEnvironmentDescription() {
        return getBuildEnv().name().toLowerCase() + " · " + context.getPackageName() + " · "
                + getBaseUrl();
    }

    public String getFacebookAppId() {
        return preferences.getString(PREF_FACEBOOK_APP_ID, DEFAULT_FACEBOOK_APP_ID);
    }

    /**
     * The key the deals feed is decrypted with (Base64): the system property
     * {@value #PROPERTY_DECRYPTION_KEY}, else the stored preference; empty when none is set.
     */
    public String getDecryptionKey() {
        String key = System.getProperty(PROPERTY_DECRYPTION_KEY);
        return !TextUtils.isEmpty(key) ? key : preferences.getString(PREF_DECRYPTION_KEY, "");
    }

    /**
     * The deals service's address, ending in a slash as Retrofit wants it: the system property
     * {@value #PROPERTY_DEALS_BASE_URL}, else the stored preference, else the stand-in on this
     * machine.
     */
    public String getDealsBaseUrl() {
        String url = System.getProperty(PROPERTY_DEALS_BASE_URL);
        if (TextUtils.isEmpty(url)) {
            url = preferences.getString(PREF_DEALS_BASE_URL, null);
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_DEALS_BASE_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public String getDealsUsername() {
        return preferences.getString(PREF_DEALS_USERNAME, "");
    }

    public String getDealsPassword() {
        return preferences.getString(PREF_DEALS_PASSWORD, "");
    }

    private static boolean isLocal(String url) {
        return url.contains("://127.0.0.1") || url.contains("://localhost")
                || url.contains("://10.0.2.2");
    }
}
