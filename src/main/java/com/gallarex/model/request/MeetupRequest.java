/*
 * Request body naming another user, a scheduled time and a location, built in one constructor.
 */
package com.gallarex.model.request;

import com.google.gson.annotations.SerializedName;

public class MeetupRequest {

    @SerializedName("other_user_id")
    public String otherUserId;

    @SerializedName("scheduled_at")
    public long scheduledAt;

    @SerializedName("location")
    public String location;

    public MeetupRequest(String userId, long scheduledAt, String location) {
        // The userId argument becomes other_user_id in the JSON body.
        this.otherUserId = userId;
        this.scheduledAt = scheduledAt;
        this.location = location;
    }

}
