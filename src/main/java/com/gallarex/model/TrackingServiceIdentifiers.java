/*
 * Carries a tracking session id and an ad id for Gson serialization; its constructor is
 * package-private, so only code in this package can build one.
 */
package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

public class TrackingServiceIdentifiers {

    @SerializedName("amplitude_session_id")
    public long trackingSessionId;

    @SerializedName("adid")
    public String adId;

    TrackingServiceIdentifiers(long trackingSessionId, String adId) {
        this.trackingSessionId = trackingSessionId;
        this.adId = adId;
    }
}
