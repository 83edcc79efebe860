/*
 * Carries a refused post (the draft, the community id, the image upload ids and their rotations)
 * between components as a Parcelable. The four fields are written and read in one fixed order, so
 * a parcel reads back into the same fields.
 */
package com.renlarex.hipyard.item.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallarex.model.NewItem;

import java.util.ArrayList;

/**
 * A post that the server refused until the user pays: what PostingService needs to post it again
 * once the subscription is bought.
 */
public class PostItemData implements Parcelable {

    private final NewItem newItem;
    private final String communityId;
    private final ArrayList<String> imageUriList;
    private final ArrayList<Integer> imageRotations;

    public PostItemData(NewItem newItem, String communityId, ArrayList<String> imageUriList,
                        ArrayList<Integer> imageRotations) {
        this.newItem = newItem;
        this.communityId = communityId;
        this.imageUriList = imageUriList;
        this.imageRotations = imageRotations;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a change to one order must be made
     * in the other, or each field reads the wrong data.
     */
    protected PostItemData(Parcel in) {
        newItem = in.readParcelable(NewItem.class.getClassLoader());
        communityId = in.readString();
        imageUriList = in.createStringArrayList();
        // The rotations go through Java serialization, so they come back as a Serializable that is
        // cast to the list type.
        imageRotations = (ArrayList<Integer>) in.readSerializable();
    }

    public NewItem getNewItem() {
        return newItem;
    }

    public String getCommunityId() {
        return communityId;
    }

    /** The upload ids of the item's images, as PostingService.enqueuePostItem takes them. */
    public ArrayList<String> getImageUriList() {
        return imageUriList;
    }

    public ArrayList<Integer> getImageRotations() {
        return imageRotations;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(newItem, flags);
        dest.writeString(communityId);
        dest.writeStringList(imageUriList);
        // ArrayList is Serializable, which lets the Integer list be written whole.
        dest.writeSerializable(imageRotations);
    }

    /**
     * Parcelable requires this static CREATOR; Android uses it to rebuild the object from a parcel
     * and to make typed arrays.
     */
    public static final Creator<PostItemData> CREATOR = new Creator<PostItemData>() {
        @Override
        public PostItemData createFromParcel(Parcel in) {
            return new PostItemData(in);
        }

        @Override
        public PostItemData[] newArray(int size) {
            return new PostItemData[size];
        }
    };
}
