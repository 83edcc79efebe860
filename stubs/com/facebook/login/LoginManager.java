// Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK (facebook-login), which
// no registry here serves. Facebook sign-in needs Facebook's app and servers, which this build
// can't reach: every sign-in attempt answers its callback with an error, as the real manager does
// when the sign-in can't be made, on the main thread after the call returns.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The callback that the next sign-in answers; the latest registration wins. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                target.onError(new FacebookException("Facebook sign-in is not available")));
    }

    public void logOut() {
    }
}
