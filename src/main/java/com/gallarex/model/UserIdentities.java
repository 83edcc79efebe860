/*
 * Groups the user, anonymous and tracking identifiers under the JSON keys shown. The constructor
 * tags the anonymous id with a version suffix, so "abc" becomes "abc_v1". It also inverts the
 * limited-tracking flag into adTrackingEnabled and passes the remaining two ids to
 * TrackingServiceIdentifiers.
 */
package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

public class UserIdentities {

    private final String VERSION_TAG = "_v1";

    @SerializedName("user_id")
    public String userId;

    @SerializedName("anonymous_uuid")
    public String anonymousId;

    @SerializedName("ad_tracking_enabled")
    public boolean adTrackingEnabled;

    @SerializedName("tracking_service_identifiers")
    public TrackingServiceIdentifiers trackingServiceIdentifiers;

    public UserIdentities(String userId,
                          String anonymousId,
                          boolean isAdTrackingLimited,
                          long fbAnonId,
                          String adjustAdid) {
        this.userId = userId;
        this.anonymousId = anonymousId + VERSION_TAG;
        this.adTrackingEnabled = !isAdTrackingLimited;
        this.trackingServiceIdentifiers = new TrackingServiceIdentifiers(fbAnonId, adjustAdid);
    }

}
