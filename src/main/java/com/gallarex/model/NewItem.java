package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An item being posted from this device: the body of the create request (inside NewItemRequest)
 * and, while its photos upload, the key of its upload progress. Fields marked transient stay on
 * the device and are not sent. Two instances are equal when their internal ids are, so a copy
 * that went through a Parcel still finds its progress entry.
 */
public class NewItem implements Parcelable {

    private transient String internalID;

    /**
     * Community the item is posted to; the request path carries it.
     */
    public transient String currentCommunityId;

    /**
     * First photo on the device, shown while the upload runs.
     */
    public transient String imageFileUri;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("price")
    public String price;

    @SerializedName("category_id")
    public int categoryId;

    /** False for a "looking for" post. */
    @SerializedName("for_sale")
    public boolean forSale = true;

    /** The other communities the item is also sold in, by id, each with whether it is. */
    @SerializedName("posted_in_communities")
    public Map<Integer, Boolean> postedInCommunities = new HashMap<>();

    /**
     * Uploaded images, filled in by the posting service once each upload has finished.
     */
    @SerializedName("images")
    public List<Image> images = new ArrayList<>();

    public NewItem() {
        internalID = UUID.randomUUID().toString();
    }

    protected NewItem(Parcel in) {
        internalID = in.readString();
        currentCommunityId = in.readString();
        imageFileUri = in.readString();
        title = in.readString();
        description = in.readString();
        price = in.readString();
        categoryId = in.readInt();
        forSale = in.readByte() != 0;
        postedInCommunities = new HashMap<>();
        in.readMap(postedInCommunities, Integer.class.getClassLoader());
        images = in.createTypedArrayList(Image.CREATOR);
        if (images == null) {
            images = new ArrayList<>();
        }
    }

    public String getInternalID() {
        return internalID;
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
        dest.writeString(internalID);
        dest.writeString(currentCommunityId);
        dest.writeString(imageFileUri);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeInt(categoryId);
        dest.writeByte((byte) (forSale ? 1 : 0));
        dest.writeMap(postedInCommunities);
        dest.writeTypedList(images);
    }

    public static final Creator<NewItem> CREATOR = new Creator<NewItem>() {
        @Override
        public NewItem createFromParcel(Parcel in) {
            return new NewItem(in);
        }

        @Override
        public NewItem[] newArray(int size) {
            return new NewItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NewItem)) {
            return false;
        }
        NewItem other = (NewItem) o;
        return internalID == null ? other.internalID == null : internalID.equals(other.internalID);
    }

    @Override
    public int hashCode() {
        return internalID == null ? 0 : internalID.hashCode();
    }

    @Override
    public String toString() {
        return "NewItem{"
                + "internalID='" + internalID + '\''
                + ", currentCommunityId='" + currentCommunityId + '\''
                + ", title='" + title + '\''
                + ", price='" + price + '\''
                + ", images=" + (images == null ? 0 : images.size())
                + '}';
    }
}
