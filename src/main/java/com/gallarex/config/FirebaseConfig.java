package com.gallarex.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallarex.model.internal.SpamRules;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import timber.log.Timber;

/**
 * Values the app can be told from outside without a new release. Remote Config is not available
 * in this build, so each value is the default that ships with the app, unless a stored override
 * (preferences file {@value #PREFS_NAME}, written by setValue) replaces it.
 */
public class FirebaseConfig {

    public static final String PREFS_NAME = "com.gallarex.config.remote";
    public static final String KEY_SPAM_RULES = "spam_rules";

    /**
     * Shipped spam rules: a message scoring spam_score or more (each listed word adds its score,
     * each link adds link_score) is held back, and its sender waits lockout_seconds.
     */
    static final String DEFAULT_SPAM_RULES = "{"
            + "\"spam_score\":10,"
            + "\"link_score\":4,"
            + "\"lockout_seconds\":300,"
            + "\"spam_words\":["
            + "{\"word\":\"western union\",\"score\":10},"
            + "{\"word\":\"moneygram\",\"score\":10},"
            + "{\"word\":\"wire transfer\",\"score\":6},"
            + "{\"word\":\"gift card\",\"score\":6},"
            + "{\"word\":\"cashier's check\",\"score\":6},"
            + "{\"word\":\"shipping agent\",\"score\":6},"
            + "{\"word\":\"whatsapp\",\"score\":3},"
            + "{\"word\":\"paypal\",\"score\":2},"
            + "{\"word\":\"e-mail me\",\"score\":3},"
            + "{\"word\":\"text me at\",\"score\":3}"
            + "]}";

    private final SharedPreferences preferences;
    private final Gson gson;
    private SpamRules spamRules;
    private boolean initialized;

    public FirebaseConfig(Context context, Gson gson) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.gson = gson;
    }

    /**
     * Loads the values; the app calls this once at start. Reading a value first also loads them.
     */
    public synchronized void initialize() {
        spamRules = parseSpamRules(preferences.getString(KEY_SPAM_RULES, null));
        initialized = true;
    }

    public synchronized SpamRules getSpamRules() {
        if (!initialized) {
            initialize();
        }
        return spamRules;
    }

    /**
     * Stores an override for one value (null removes it) and reloads.
     */
    public void setValue(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, value).commit();
        }
        initialize();
    }

    private SpamRules parseSpamRules(String override) {
        if (override != null) {
            try {
                final SpamRules rules = gson.fromJson(override, SpamRules.class);
                if (rules != null && rules.getWords() != null) {
                    return rules;
                }
            } catch (JsonParseException e) {
                Timber.w(e, "Stored spam rules unreadable, using the shipped ones");
            }
        }
        return gson.fromJson(DEFAULT_SPAM_RULES, SpamRules.class);
    }
}
