/*
 * Wraps a single Membership taken from the "membership" JSON key.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Membership;

public class MembershipResponse {

    @SerializedName("membership")
    public Membership membership;
}
