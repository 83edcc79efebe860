package com.gallarex.authentication.event;

/**
 * Posted when the server refuses the signed-in user's token (401 on a request that carried one).
 * HipYardApplication logs the user out and returns to the landing screen.
 */
public class UserTokenRevokedEvent {

    private final String path;

    public UserTokenRevokedEvent(String path) {
        this.path = path;
    }

    /**
     * The path of the request the server refused.
     */
    public String getPath() {
        return path;
    }
}
