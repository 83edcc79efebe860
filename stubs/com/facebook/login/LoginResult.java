// Stand-in for com.facebook.login.LoginResult of the Facebook Android SDK (facebook-login), which
// no registry here serves: what a successful Facebook sign-in hands back, the member's token.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
