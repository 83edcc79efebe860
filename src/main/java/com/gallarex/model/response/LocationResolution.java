/*
 * Holds a Gson-parsed result of resolving a place. It carries either a resolved city,
 * neighbourhood, postal code and coordinates, or lists of regions, cities and neighbourhoods to
 * choose from. The raw "type" and "code" strings stay private and become enum values only when
 * getType or getCode is called, so an unrecognised or absent string surfaces as UNKNOWN instead of
 * failing during parsing. The class and its nested Location are Serializable, so they can be
 * passed whole through Java serialization.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LocationResolution implements Serializable {
    /**
     * Fixed serial version: serialized copies stay readable while the field layout stays
     * compatible, and changing this value makes existing serialized forms fail to load.
     */
    private static final long serialVersionUID = -8979511136042585506L;

    @SerializedName("cities")
    public List<City> cities;

    @SerializedName("city")
    public String city;

    @SerializedName("city_id")
    public long cityId;

    @SerializedName("neighbourhood")
    public String neighbourhood;

    @SerializedName("neighbourhood_id")
    public long neighbourhoodId;

    @SerializedName("neighbourhoods")
    public List<Neighbourhood> neighbourhoods;

    @SerializedName("postal_code")
    public String postalCode;

    @SerializedName("region_id")
    public String regionId;

    /**
     * Kept private; callers read it through getType, which maps it onto ResolutionType.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("state")
    public String state;

    @SerializedName("country")
    public String country;

    @SerializedName("location")
    public Location location;

    /**
     * Kept private; callers read it through getCode, which maps it onto ResolutionCode.
     */
    @SerializedName("code")
    private String code;

    @SerializedName("regions")
    public List<Region> regions;

    /**
     * Outcome codes for a resolution; UNKNOWN is the fallback for any string the parser does not
     * recognise.
     */
    public enum ResolutionCode {
        UNKNOWN,
        SELECT_REGION,
        SELECT_SUBREGION,
        SELECT_CITY,
        NO_CITIES,
        SELECT_NEIGHBOURHOOD,
        INVALID_REGION,
        INVALID_POSTAL_CODE,
        INVALID_CITY,
        INVALID_NEIGHBOURHOOD,
        UNRESOLVABLE;

        private static final String CODE_SELECT_REGION = "select_region";
        private static final String CODE_SELECT_SUBREGION = "select_subregion";
        private static final String CODE_SELECT_CITY = "select_city";
        private static final String CODE_NO_CITIES = "no_cities";
        private static final String CODE_SELECT_NEIGHBOURHOOD = "select_neighbourhood";
        private static final String CODE_INVALID_REGION = "invalid_region";
        private static final String CODE_INVALID_POSTAL_CODE = "invalid_postal_code";
        private static final String CODE_INVALID_CITY = "invalid_city";
        private static final String CODE_INVALID_NEIGHBOURHOOD = "invalid_neighbourhood";
        private static final String CODE_UNRESOLVABLE = "unresolvable";

        /**
         * Compares against each constant with equalsIgnoreCase, so "Select_City" and "select_city"
         * both give SELECT_CITY. A null argument matches nothing because equalsIgnoreCase(null) is
         * false, so it falls through to UNKNOWN.
         */
        static ResolutionCode fromString(String code) {
            if (CODE_SELECT_REGION.equalsIgnoreCase(code)) {
                return SELECT_REGION;
            } else if (CODE_SELECT_SUBREGION.equalsIgnoreCase(code)) {
                return SELECT_SUBREGION;
            } else if (CODE_SELECT_CITY.equalsIgnoreCase(code)) {
                return SELECT_CITY;
            } else if (CODE_NO_CITIES.equalsIgnoreCase(code)) {
                return NO_CITIES;
            } else if (CODE_SELECT_NEIGHBOURHOOD.equalsIgnoreCase(code)) {
                return SELECT_NEIGHBOURHOOD;
            } else if (CODE_INVALID_REGION.equalsIgnoreCase(code)) {
                return INVALID_REGION;
            } else if (CODE_INVALID_POSTAL_CODE.equalsIgnoreCase(code)) {
                return INVALID_POSTAL_CODE;
            } else if (CODE_INVALID_CITY.equalsIgnoreCase(code)) {
                return INVALID_CITY;
            } else if (CODE_INVALID_NEIGHBOURHOOD.equalsIgnoreCase(code)) {
                return INVALID_NEIGHBOURHOOD;
            } else if (CODE_UNRESOLVABLE.equalsIgnoreCase(code)) {
                return UNRESOLVABLE;
            }
            return UNKNOWN;
        }
    }

    /**
     * Re-parses the stored string on every call instead of caching the enum, so the result always
     * follows the current value of code.
     */
    public ResolutionCode getCode() {
        return ResolutionCode.fromString(code);
    }

    public enum ResolutionType {
        UNKNOWN,
        LOCATION,
        CUSTOM_LOCATION,
        INPUT_REQUIRED,
        ERROR;

        private static final String NAME_LOCATION = "location";
        private static final String NAME_CUSTOM_LOCATION = "custom_location";
        private static final String NAME_INPUT_REQUIRED = "input_required";
        private static final String NAME_ERROR = "error";

        /**
         * Same case-insensitive matching as ResolutionCode.fromString: "LOCATION" gives LOCATION,
         * while null or "other" gives UNKNOWN.
         */
        static ResolutionType fromString(String name) {
            if (NAME_LOCATION.equalsIgnoreCase(name)) {
                return LOCATION;
            } else if (NAME_CUSTOM_LOCATION.equalsIgnoreCase(name)) {
                return CUSTOM_LOCATION;
            } else if (NAME_INPUT_REQUIRED.equalsIgnoreCase(name)) {
                return INPUT_REQUIRED;
            } else if (NAME_ERROR.equalsIgnoreCase(name)) {
                return ERROR;
            }
            return UNKNOWN;
        }
    }

    public ResolutionType getType() {
        return ResolutionType.fromString(type);
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing
     * LocationResolution. Latitude and longitude are kept as strings exactly as received, so
     * callers must parse them themselves.
     */
    public class Location implements Serializable {
        private static final long serialVersionUID = 4481418809782271464L;

        @SerializedName("id")
        public long id;

        @SerializedName("latitude")
        public String latitude;

        @SerializedName("location_type")
        public String locationType;

        @SerializedName("longitude")
        public String longitude;

        @SerializedName("region_id")
        public String regionId;

        @SerializedName("text")
        public String text;

        @SerializedName("url")
        public String url;
    }

    @Override
    public String toString() {
        // Prints the raw type and code strings rather than the parsed enums. Nested lists and
        // location rely on their element types' own toString; Location has no override here, so it
        // prints as a class name and hash.
        return "LocationResolution{" +
                "cities=" + cities +
                ", city='" + city + '\'' +
                ", cityId=" + cityId +
                ", neighbourhood='" + neighbourhood + '\'' +
                ", neighbourhoodId=" + neighbourhoodId +
                ", neighbourhoods=" + neighbourhoods +
                ", postalCode='" + postalCode + '\'' +
                ", regionId='" + regionId + '\'' +
                ", type='" + type + '\'' +
                ", state='" + state + '\'' +
                ", country='" + country + '\'' +
                ", location=" + location +
                ", code='" + code + '\'' +
                ", regions=" + regions +
                '}';
    }
}
