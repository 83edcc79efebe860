/*
 * Carries an address with region and country codes, coordinates and a radius, and moves it between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must read and write
 * the same seven values in the same order. Reordering or adding a field on one side only shifts
 * every later read.
 */
package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MaxsoldAddress implements Parcelable {
    private String city;
    private String region;
    private String region_code;
    private String country_code;
    private String country;
    private MaxsoldLatLng lat_lng;
    /**
     * No accessor reads or writes it here; it still round-trips through the Parcel with the other
     * fields.
     */
    private int radius;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return country_code;
    }

    public MaxsoldLatLng getLatLng() {
        return lat_lng;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionCode() {
        return region_code;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String country_code) {
        this.country_code = country_code;
    }

    public void setLatLng(MaxsoldLatLng lat_lng) {
        this.lat_lng = lat_lng;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionCode(String region_code) {
        this.region_code = region_code;
    }

    protected MaxsoldAddress(Parcel in) {
        city = in.readString();
        region = in.readString();
        region_code = in.readString();
        country_code = in.readString();
        country = in.readString();
        // Uses the MaxsoldLatLng class loader so the nested Parcelable can be rebuilt; a null
        // written by writeParcelable comes back as null.
        lat_lng = in.readParcelable(MaxsoldLatLng.class.getClassLoader());
        radius = in.readInt();
    }

    public static final Creator<MaxsoldAddress> CREATOR = new Creator<MaxsoldAddress>() {
        @Override
        public MaxsoldAddress createFromParcel(Parcel in) {
            return new MaxsoldAddress(in);
        }

        @Override
        public MaxsoldAddress[] newArray(int size) {
            return new MaxsoldAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(region);
        dest.writeString(region_code);
        dest.writeString(country_code);
        dest.writeString(country);
        // flags is passed through so the nested write sees the same context.
        dest.writeParcelable(lat_lng, flags);
        dest.writeInt(radius);
    }
}
