/*
 * Reports the bumps left for an item, when the next community bump is allowed, and any reason it
 * is not bumpable.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.NotBumpable;

import java.util.Date;

public class ItemBumpResponse {

    @SerializedName("bumps_left")
    private int bumpsLeft;

    @SerializedName("next_community_bump_at")
    private long nextCommunityBumpAt;

    @SerializedName("not_bumpable")
    private NotBumpable notBumpable;

    public int getBumpsLeft() {
        return bumpsLeft;
    }

    public Date getNextCommunityBumpAt() {
        // The JSON value is in seconds and Date takes milliseconds, so 90 becomes Date(90000); a
        // missing value gives the epoch, and each call returns a new Date.
        return new Date(nextCommunityBumpAt * 1000);
    }

    public NotBumpable getNotBumpable() {
        return notBumpable;
    }
}
