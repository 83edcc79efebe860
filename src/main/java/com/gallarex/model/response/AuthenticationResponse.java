/*
 * Holds a user and an isSignup flag, read from JSON members of those exact names.
 */
package com.gallarex.model.response;

import com.gallarex.model.User;

public class AuthenticationResponse {

    public User user;

    public boolean isSignup;

}
