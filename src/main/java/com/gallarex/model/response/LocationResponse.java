package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Where the deals service places a point: the city and province its offers are listed under.
 */
public class LocationResponse {

    @SerializedName("city")
    private String city;

    @SerializedName("province")
    private String province;

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
