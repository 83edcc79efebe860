package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a praise one user wrote about another. Parcelable because the praise composer
 * hands the created praise back in its result Intent.
 */
public class Praise implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("body")
    public String body;

    @SerializedName("author")
    public User author;

    /**
     * Epoch seconds.
     */
    @SerializedName("created_at")
    public long createdAt;

    protected Praise(Parcel in) {
        id = in.readString();
        body = in.readString();
        author = in.readParcelable(User.class.getClassLoader());
        createdAt = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(body);
        dest.writeParcelable(author, flags);
        dest.writeLong(createdAt);
    }

    public static final Creator<Praise> CREATOR = new Creator<Praise>() {
        @Override
        public Praise createFromParcel(Parcel in) {
            return new Praise(in);
        }

        @Override
        public Praise[] newArray(int size) {
            return new Praise[size];
        }
    };
}
