/*
 * Holds a popular lot's image, title and entity id for display inside a sale, and parcels the
 * three strings.
 */
package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MaxsoldPopularItem implements Parcelable {
    private String image;
    private String title;
    private String entity_id;

    /**
     * Reads entity_id, title and image in that order. This differs from the field declaration
     * order but matches writeToParcel. entity_id has no accessor, yet it must still be read to
     * keep the other two aligned.
     */
    protected MaxsoldPopularItem(Parcel in) {
        entity_id = in.readString();
        title = in.readString();
        image = in.readString();
    }

    public static final Creator<MaxsoldPopularItem> CREATOR = new Creator<MaxsoldPopularItem>() {
        @Override
        public MaxsoldPopularItem createFromParcel(Parcel in) {
            return new MaxsoldPopularItem(in);
        }

        @Override
        public MaxsoldPopularItem[] newArray(int size) {
            return new MaxsoldPopularItem[size];
        }
    };

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entity_id);
        dest.writeString(title);
        dest.writeString(image);
    }
}
