/*
 * Parcelable entry for one photo in an edit list: its position, its source as either a URL or an
 * Image, its rotation, and whether it is the cover, may become the cover or may be deleted. Only
 * the cover flag, URL and rotation can change after construction. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order, or the object comes back wrong
 * after it is passed between components.
 */
package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EditPhoto implements Parcelable {
    private int index;
    private String imageUrl;
    private int rotation;
    private boolean isCover;
    private boolean canMakeCover;
    private boolean canDelete;
    private Image image;

    public boolean canDelete() {
        return canDelete;
    }

    public boolean canMakeCover() {
        return canMakeCover;
    }

    public Image getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIndex() {
        return index;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(final boolean cover) {
        isCover = cover;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRotation(final int rotation) {
        this.rotation = rotation;
    }

    public static final Creator<EditPhoto> CREATOR = new Creator<EditPhoto>() {
        @Override
        public EditPhoto createFromParcel(final Parcel source) {
            return new EditPhoto(source);
        }

        @Override
        public EditPhoto[] newArray(final int size) {
            return new EditPhoto[size];
        }
    };

    /**
     * Builds a URL-backed photo; image stays null.
     */
    public EditPhoto(final int index, final String imageUrl, final boolean isCover, final boolean canMakeCover, final boolean canDelete, final int rotation) {
        this.index = index;
        this.imageUrl = imageUrl;
        this.isCover = isCover;
        this.canMakeCover = canMakeCover;
        this.canDelete = canDelete;
        this.rotation = rotation;
    }

    /**
     * Builds an Image-backed photo; imageUrl stays null.
     */
    public EditPhoto(final int index, final Image image, final boolean isCover, final boolean canMakeCover, final boolean canDelete, final int rotation) {
        this.index = index;
        this.image = image;
        this.isCover = isCover;
        this.canMakeCover = canMakeCover;
        this.canDelete = canDelete;
        this.rotation = rotation;
    }

    private EditPhoto(final Parcel in) {
        index = in.readInt();
        imageUrl = in.readString();
        // Booleans are stored as single bytes, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isCover = in.readByte() != 0;
        canMakeCover = in.readByte() != 0;
        canDelete = in.readByte() != 0;
        rotation = in.readInt();
        // readValue needs Image's class loader to recreate the object, and a null written by
        // writeValue comes back as null.
        image = (Image) in.readValue(Image.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(index);
        dest.writeString(imageUrl);
        dest.writeByte((byte) (isCover ? 1 : 0));
        dest.writeByte((byte) (canMakeCover ? 1 : 0));
        dest.writeByte((byte) (canDelete ? 1 : 0));
        dest.writeInt(rotation);
        dest.writeValue(image);
    }
}
