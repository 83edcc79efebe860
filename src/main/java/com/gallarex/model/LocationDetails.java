package com.gallarex.model;

import com.gallarex.model.response.Region;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Where a user said they live. Stored embedded in the User row (columns prefixed
 * "location_details__", fields read and written directly by UserDao_Impl) and parcelled by User
 * with writeSerializable. Latitude and longitude arrive as strings.
 */
public class LocationDetails implements Serializable {

    private static final long serialVersionUID = 7170395939520226813L;

    @SerializedName("id")
    public int id;

    @SerializedName("latitude")
    public String latitude;

    @SerializedName("longitude")
    public String longitude;

    @SerializedName("city")
    public String city;

    @SerializedName("state")
    public String state;

    @SerializedName("country")
    public String country;

    @SerializedName("postal_code")
    public String postalCode;

    /**
     * Region path from the country down.
     */
    @SerializedName("regions")
    public List<Region> regions;

    /**
     * False when the location was only approximated, for example from a postal code.
     */
    @SerializedName("accurate")
    public boolean accurate;

    /**
     * True only when both coordinates are present and parse as numbers.
     */
    public boolean hasLatitudeAndLongitude() {
        return parse(latitude) != null && parse(longitude) != null;
    }

    /**
     * 0 when the latitude is missing or not a number.
     */
    public double getLatitudeAsDouble() {
        Double value = parse(latitude);
        return value == null ? 0d : value;
    }

    /**
     * 0 when the longitude is missing or not a number.
     */
    public double getLongitudeAsDouble() {
        Double value = parse(longitude);
        return value == null ? 0d : value;
    }

    private static Double parse(String coordinate) {
        if (coordinate == null) {
            return null;
        }
        try {
            return Double.valueOf(coordinate.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "LocationDetails{"
                + "id=" + id
                + ", latitude='" + latitude + '\''
                + ", longitude='" + longitude + '\''
                + ", city='" + city + '\''
                + ", state='" + state + '\''
                + ", country='" + country + '\''
                + ", postalCode='" + postalCode + '\''
                + ", accurate=" + accurate
                + '}';
    }
}
