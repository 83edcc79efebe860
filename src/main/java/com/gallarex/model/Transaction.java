/*
 * Gson-mapped record of a purchase that links a buyer, an item and a meetup, with status, price
 * text, notes, an in-cart flag and two timestamps. It is both Serializable and Parcelable. The
 * parcel form writes fields in declaration order, and the package-private Parcel constructor reads
 * them back in the same order, so the two must change together.
 */
package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.response.MeetupResponse;

import java.io.Serializable;

public class Transaction implements Serializable, Parcelable {
    @SerializedName("id")
    public int id;

    @SerializedName("created_at")
    public long createdAt;

    @SerializedName("updated_at")
    public long updatedAt;

    @SerializedName("status")
    public int status;

    @SerializedName("price")
    public String price;

    @SerializedName("notes")
    public String notes;

    @SerializedName("buyer")
    public User buyer;

    @SerializedName("in_cart")
    public boolean isInCart;

    @SerializedName("item")
    public Item item;

    @SerializedName("meetup")
    public MeetupResponse.Meetup meetup;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
        dest.writeInt(this.status);
        dest.writeString(this.price);
        dest.writeString(this.notes);
        // buyer is written with the caller's flags, while item and meetup are written with 0.
        dest.writeParcelable(this.buyer, flags);
        // Stored as 1 or 0; on reading, any non-zero byte counts as true.
        dest.writeByte(this.isInCart ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.item, 0);
        dest.writeParcelable(this.meetup, 0);
    }

    /**
     * Public no-argument constructor that Gson or callers use before filling the public fields.
     */
    public Transaction() {
    }

    Transaction(Parcel in) {
        this.id = in.readInt();
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
        this.status = in.readInt();
        this.price = in.readString();
        this.notes = in.readString();
        // Each nested object is read with its own class's loader so its CREATOR can be found; an
        // object written as null comes back as null.
        this.buyer = in.readParcelable(User.class.getClassLoader());
        this.isInCart = in.readByte() != 0;
        this.item = in.readParcelable(Item.class.getClassLoader());
        this.meetup = in.readParcelable(MeetupResponse.Meetup.class.getClassLoader());
    }

    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(source);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
