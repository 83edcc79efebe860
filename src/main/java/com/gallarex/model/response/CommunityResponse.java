package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Community;

/**
 * Wraps the single community returned under the "community" key.
 */
public class CommunityResponse {

    @SerializedName("community")
    private Community community;

    public Community getCommunity() {
        return community;
    }
}
