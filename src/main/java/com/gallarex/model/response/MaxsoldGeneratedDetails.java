/*
 * Holds a slug and category names and parcels them in the order slug, then categories.
 */
package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MaxsoldGeneratedDetails implements Parcelable {

    public String slug;
    public String[] categories;

    protected MaxsoldGeneratedDetails(Parcel in) {
        slug = in.readString();
        // createStringArray pairs with writeStringArray and returns null when a null array was
        // written, so categories may be null after unparceling.
        categories = in.createStringArray();
    }

    public static final Creator<MaxsoldGeneratedDetails> CREATOR = new Creator<MaxsoldGeneratedDetails>() {
        @Override
        public MaxsoldGeneratedDetails createFromParcel(Parcel in) {
            return new MaxsoldGeneratedDetails(in);
        }

        @Override
        public MaxsoldGeneratedDetails[] newArray(int size) {
            return new MaxsoldGeneratedDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slug);
        dest.writeStringArray(categories);
    }
}
