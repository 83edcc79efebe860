/*
 * Holds one location query in one of three forms, chosen by the constructor used: GPS coordinates,
 * country plus postal code, or country, state and city. mType records which form it is, and fields
 * that form does not use keep their defaults of 0 or the empty string. The object crosses Android
 * component boundaries as a Parcelable, with writeToParcel and the Parcel constructor using the
 * same field order.
 */
package com.gallarex.model.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class to define location search criteria.
 *
 */
public class LocationSearchCriteria implements Parcelable {

    /**
     * Null when built with the no-argument constructor, in which case toString takes the generic
     * branch.
     */
    public Type mType = null;
    public double mLatitude = 0;
    public double mLongitude = 0;
    public String mCountryCode = "";
    public String mStateCode = "";
    public String mCity = "";
    public String mPostalCode = "";

    public enum Type {
        GPS_COORDINATES,
        COUNTRY_STATE_CITY,
        COUNTRY_POSTAL_CODE
    }

    @Override
    public String toString() {
        // For example, city Austin, state TX and country US give "Austin, TX, US"; a null state
        // drops the middle part and gives "Austin, US".
        if (mType == Type.COUNTRY_STATE_CITY) {
            return mCity +
                    (mStateCode == null ? "" : ", " + mStateCode) +
                    ", " +
                    mCountryCode;
        } else {
            return "LocationSearchCriteria{" +
                    "mType=" + mType +
                    ", mLatitude=" + mLatitude +
                    ", mLongitude=" + mLongitude +
                    ", mCountryCode='" + mCountryCode + '\'' +
                    ", mStateCode='" + mStateCode + '\'' +
                    ", city='" + mCity + '\'' +
                    ", postalCode='" + mPostalCode + '\'' +
                    '}';
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum goes through writeSerializable, which also accepts null, so an object built
        // without a type round-trips with a null mType.
        dest.writeSerializable(mType);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mCountryCode);
        dest.writeString(mStateCode);
        dest.writeString(mCity);
        dest.writeString(mPostalCode);
    }

    public static final Creator<LocationSearchCriteria> CREATOR = new Creator<LocationSearchCriteria>() {
        @Override
        public LocationSearchCriteria createFromParcel(Parcel source) {
            return new LocationSearchCriteria(source);
        }

        @Override
        public LocationSearchCriteria[] newArray(int size) {
            return new LocationSearchCriteria[size];
        }
    };

    public LocationSearchCriteria() {
    }

    public LocationSearchCriteria(double latitude, double longitude) {
        // Field initializers have already set every field to its default, so only the fields for
        // this form are assigned after this call.
        this();
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mType = Type.GPS_COORDINATES;
    }

    public LocationSearchCriteria(String countryCode, String postalCode) {
        this();
        this.mCountryCode = countryCode;
        this.mPostalCode = postalCode;
        this.mType = Type.COUNTRY_POSTAL_CODE;
    }

    public LocationSearchCriteria(String countryCode, String stateCode, String city) {
        this();
        this.mCountryCode = countryCode;
        this.mStateCode = stateCode;
        this.mCity = city;
        this.mType = Type.COUNTRY_STATE_CITY;
    }

    private LocationSearchCriteria(Parcel source) {
        // The value is cast back to Type, and the reads below follow writeToParcel's order
        // exactly.
        mType = (Type)source.readSerializable();
        mLatitude = source.readDouble();
        mLongitude = source.readDouble();
        mCountryCode = source.readString();
        mStateCode = source.readString();
        mCity = source.readString();
        mPostalCode = source.readString();
    }

}
