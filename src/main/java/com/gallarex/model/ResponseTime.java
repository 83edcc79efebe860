package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How quickly a user usually answers messages, as text the server words, for example "Within an
 * hour" (full) and "< 1 hr" (short). Parcelable for User's parcel and Serializable for User's
 * own serialization; stored embedded in the User row as response_time__fullDescription and
 * response_time__shortDescription.
 */
public class ResponseTime implements Parcelable, Serializable {

    private static final long serialVersionUID = -4302795286417924853L;

    @SerializedName("full_description")
    private String fullDescription;

    @SerializedName("short_description")
    private String shortDescription;

    public ResponseTime(String fullDescription, String shortDescription) {
        this.fullDescription = fullDescription;
        this.shortDescription = shortDescription;
    }

    protected ResponseTime(Parcel in) {
        fullDescription = in.readString();
        shortDescription = in.readString();
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullDescription);
        dest.writeString(shortDescription);
    }

    public static final Creator<ResponseTime> CREATOR = new Creator<ResponseTime>() {
        @Override
        public ResponseTime createFromParcel(Parcel in) {
            return new ResponseTime(in);
        }

        @Override
        public ResponseTime[] newArray(int size) {
            return new ResponseTime[size];
        }
    };

    @Override
    public String toString() {
        return "ResponseTime{"
                + "fullDescription='" + fullDescription + '\''
                + ", shortDescription='" + shortDescription + '\''
                + '}';
    }
}
