/*
 * Gson-mapped category node that forms a tree through its children, each child being another
 * PrioritizedCategory. It is Parcelable so it can move between Android components. Image data sits
 * three levels deep, in images, then versions, then the large version, and each level is its own
 * Parcelable. getImageUrl walks that chain. Every class writes its fields in a fixed order that
 * its private Parcel constructor reads back, so both sides must change together.
 */
package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrioritizedCategory implements Parcelable {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("prioritizable")
    private boolean prioritizable;

    /**
     * Package-private and read through a private getter, so code outside this package reaches
     * image data only through getImageUrl.
     */
    @SerializedName("images")
    Images images;

    private Images getImages() {
        return images;
    }

    /**
     * Sub-categories of this node. The list is null when the JSON omits it, and parceling recurses
     * through every level of the tree.
     */
    @SerializedName("children")
    List<PrioritizedCategory> children;

    public List<PrioritizedCategory> getChildren() {
        return children;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns "" when the category has no images, no versions or no large version; otherwise
     * returns the large version's URL.
     */
    public String getImageUrl() {
        if (getImages() == null || getImages().getVersions() == null
                || getImages().getVersions().getLargeIcon() == null) {
            return "";
        }
        // A large version whose url is null still returns null here, not "".
        return getImages().getVersions().getLargeIcon().getUrl();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the wire format read by the private constructor; a new field must go at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // The boolean travels as one byte, and the constructor treats only the value 1 as true.
        dest.writeByte(this.prioritizable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.images, flags);
        // writeTypedList writes each child through its own writeToParcel, so the whole subtree is
        // copied recursively.
        dest.writeTypedList(this.children);
    }

    private PrioritizedCategory(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.prioritizable = in.readByte() == 1;
        this.images = in.readParcelable(Image.class.getClassLoader());
        // createTypedArrayList rebuilds every child through CREATOR; a list written as null comes
        // back as null.
        this.children = in.createTypedArrayList(PrioritizedCategory.CREATOR);
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds instances from a
     * Parcel.
     */
    public static final Creator<PrioritizedCategory> CREATOR = new Creator<PrioritizedCategory>() {
        @Override
        public PrioritizedCategory createFromParcel(Parcel source) {
            return new PrioritizedCategory(source);
        }

        @Override
        public PrioritizedCategory[] newArray(int size) {
            return new PrioritizedCategory[size];
        }
    };


    /**
     * Parcel form is just the nested versions object, which may be null.
     */
    public static class Images implements Parcelable {
        @SerializedName("versions")
        Versions versions;

        Versions getVersions() {
            return versions;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.versions, flags);
        }

        private Images(Parcel in) {
            this.versions = in.readParcelable(Versions.class.getClassLoader());
        }

        public static final Creator<Images> CREATOR = new Creator<Images>() {
            @Override
            public Images createFromParcel(Parcel source) {
                return new Images(source);
            }

            @Override
            public Images[] newArray(int size) {
                return new Images[size];
            }
        };
    }

    /**
     * Holds only the large rendition, exposed through getLargeIcon.
     */
    public static class Versions implements Parcelable {
        @SerializedName("large")
        ImageVersion large;

        ImageVersion getLargeIcon() {
            return large;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.large, flags);
        }

        private Versions(Parcel in) {
            this.large = in.readParcelable(ImageVersion.class.getClassLoader());
        }

        public static final Parcelable.Creator<Versions> CREATOR = new Creator<Versions>() {
            @Override
            public Versions createFromParcel(Parcel source) {
                return new Versions(source);
            }

            @Override
            public Versions[] newArray(int size) {
                return new Versions[size];
            }
        };
    }

    /**
     * One rendition's width, height and url. Its parcel layout is width, height, url in that
     * order, matched by the private constructor.
     */
    public static class ImageVersion implements Parcelable {
        @SerializedName("width")
        int width;
        @SerializedName("height")
        int height;
        @SerializedName("url")
        String url;

        public int getHeight() {
            return height;
        }

        String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.url);
        }

        private ImageVersion(Parcel in) {
            this.width = in.readInt();
            this.height = in.readInt();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<ImageVersion> CREATOR = new Creator<ImageVersion>() {
            @Override
            public ImageVersion createFromParcel(Parcel source) {
                return new ImageVersion(source);
            }

            @Override
            public ImageVersion[] newArray(int size) {
                return new ImageVersion[size];
            }
        };
    }

}
