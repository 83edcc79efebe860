/*
 * Holds the "auth" value; its getter returns an empty string instead of null.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

public class SubscribePusherChannelResponse {

    @SerializedName("auth")
    private String authToken;

    /**
     * Never returns null: if "auth" was missing, it returns "".
     */
    public String getChannelToken() {
        return authToken == null ? "" : authToken;
    }
}
