/*
 * Wraps the location resolution object found under the JSON key "resolution", so the response
 * envelope can be unwrapped.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationResolutionResponse implements Serializable {
    private static final long serialVersionUID = 3031650711894995271L;

    @SerializedName("resolution")
    public LocationResolution locationResolution;
}
