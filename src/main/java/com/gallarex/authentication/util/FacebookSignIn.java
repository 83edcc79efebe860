package com.gallarex.authentication.util;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

/**
 * One Facebook sign-in for a screen: start() opens Facebook's sign-in, the screen hands its
 * activity results to onActivityResult, and the listener hears the member's Facebook token, a
 * cancel or an error.
 */
public class FacebookSignIn {

    private static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "email");

    public interface Listener {
        void onFacebookToken(String facebookUserId, String facebookToken);

        void onFacebookCancelled();

        void onFacebookError(FacebookException error);
    }

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private final Listener listener;

    public FacebookSignIn(Listener listener) {
        this.listener = listener;
    }

    public void start(Activity activity) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                listener.onFacebookToken(token.getUserId(), token.getToken());
            }

            @Override
            public void onCancel() {
                listener.onFacebookCancelled();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onFacebookError(error);
            }
        });
        // A previous Facebook session would be reused silently; each sign-in starts afresh.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSIONS);
    }

    /** True when the result was Facebook's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
