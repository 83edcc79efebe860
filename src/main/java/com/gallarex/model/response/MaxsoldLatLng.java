package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Coordinates of a MaxSold address; the field names are the JSON keys.
 */
public class MaxsoldLatLng implements Parcelable {
    private double lat;
    private double lng;

    /**
     * Reads in the order writeToParcel writes: lat, then lng.
     */
    protected MaxsoldLatLng(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public static final Creator<MaxsoldLatLng> CREATOR = new Creator<MaxsoldLatLng>() {
        @Override
        public MaxsoldLatLng createFromParcel(Parcel in) {
            return new MaxsoldLatLng(in);
        }

        @Override
        public MaxsoldLatLng[] newArray(int size) {
            return new MaxsoldLatLng[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }
}
