package com.gallarex.fcm;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gallarex.api.GallaRexApi;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renlarex.hipyard.member.UserStore;

import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Keeps the server told of this device's push token: a new token is sent once the member is
 * signed in, and the token is given up on logout. The token and whether it was sent are kept in
 * the shared preferences.
 */
public class FcmTokenUtil {

    static final String PREF_PUSH_TOKEN = "fcm_push_token";
    static final String PREF_PUSH_TOKEN_SENT = "fcm_push_token_sent";
    static final String PLATFORM = "android";

    private final SharedPreferences preferences;
    private final GallaRexApi api;

    public FcmTokenUtil(SharedPreferences preferences, GallaRexApi api) {
        this.preferences = preferences;
        this.api = api;
    }

    /**
     * Asks Firebase for the current token and sends it when the server doesn't have it yet.
     * Without Firebase set up, the token kept from before is used.
     */
    public void refreshToken() {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(this::onNewToken)
                    .addOnFailureListener(e -> Timber.w(e, "No push token from Firebase"));
        } catch (RuntimeException e) {
            Timber.w(e, "Firebase messaging unavailable");
            final String token = getToken();
            if (token != null) {
                sendToken(token);
            }
        }
    }

    /**
     * Firebase gave this device a (new) token.
     */
    public void onNewToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (!token.equals(getToken())) {
            preferences.edit().putString(PREF_PUSH_TOKEN, token).remove(PREF_PUSH_TOKEN_SENT).apply();
        }
        sendToken(token);
    }

    public String getToken() {
        return preferences.getString(PREF_PUSH_TOKEN, null);
    }

    private void sendToken(final String token) {
        final UserStore userStore = UserStore.getInstance();
        if (userStore == null || !userStore.hasApiToken()
                || token.equals(preferences.getString(PREF_PUSH_TOKEN_SENT, null))) {
            return;
        }
        api.updatePushToken(token, PLATFORM, true)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> preferences.edit().putString(PREF_PUSH_TOKEN_SENT, token).apply(),
                        e -> Timber.w(e, "Sending the push token failed"));
    }

    /**
     * Tells the server to stop pushing to this device and forgets the token, here and at
     * Firebase. Doesn't wait for the server.
     */
    public void deleteToken() {
        final String token = getToken();
        preferences.edit().remove(PREF_PUSH_TOKEN).remove(PREF_PUSH_TOKEN_SENT).apply();
        if (token == null) {
            return;
        }
        api.deletePushToken(token)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Timber.d("Push token given up"),
                        e -> Timber.w(e, "Giving up the push token failed"));
        try {
            FirebaseMessaging.getInstance().deleteToken();
        } catch (RuntimeException e) {
            Timber.w(e, "Firebase messaging unavailable");
        }
    }
}
