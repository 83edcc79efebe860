/*
 * Gson-mapped image with a map of sized versions, each holding a width, height and URL.
 * findImageVersion picks the version that best fits a view. On first use it splits the versions
 * into square and non-square lists sorted by longest side, then picks a list by the view's shape
 * and scans it for the size closest to the view's longer edge. The sorted lists are transient
 * caches, so they are not parcelled and are rebuilt after the object is recreated.
 */
package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Image implements Serializable, Parcelable {

    public static final String SIZE_LARGE = "large";
    public static final String SIZE_NORMAL = "normal";
    public static final String SIZE_MEDIUM = "medium";

    @SerializedName("id")
    public   String                              id;
    @SerializedName("rotation")
    public   int                                 rotation;
    @SerializedName("versions")
    public   HashMap<String, ImageVersion>       versions;
    /**
     * Null until the first findImageVersion call; changes made to versions after that call are not
     * picked up.
     */
    private  transient ArrayList<ImageVersion> mSortedAspectImages;
    private transient ArrayList<ImageVersion> mSortedSquareImages;

    public Image() {

    }

    /**
     * Expects versions sorted by ascending longest side. It keeps the version whose longest side
     * is closest to the target and stops after the first version larger than the target. For sides
     * 200, 400 and 800 and a target of 500, the differences are 300, 100 and 300, the scan stops
     * at 800, and 400 is returned. An empty list returns null.
     */
    private static ImageVersion findBestMatch(final List<ImageVersion> versions, final double maxDimensionSize) {
        ImageVersion bestMatch = null;
        int currentClosest = Integer.MAX_VALUE;
        for (final ImageVersion version : versions) {
            final int difference = (int) Math.abs(maxDimensionSize - Math.max(version.width, version.height));
            if (difference < currentClosest) {
                bestMatch = version;
                currentClosest = difference;
            }
            if (Math.max(version.width, version.height) > maxDimensionSize) {
                break;
            }
        }
        return bestMatch;
    }

    private void sortImageVersions() {
        mSortedSquareImages = new ArrayList<>();
        mSortedAspectImages = new ArrayList<>();
        // An image parsed without a versions field has none to sort.
        final Collection<ImageVersion> all = versions == null ? Collections.emptyList() : versions.values();
        for (final ImageVersion version : all) {
            // Only exactly equal width and height count as square; every other version goes to the
            // aspect list.
            if (version.width == version.height) {
                mSortedSquareImages.add(version);
            } else {
                mSortedAspectImages.add(version);
            }
        }
        Collections.sort(mSortedSquareImages);
        Collections.sort(mSortedAspectImages);
    }

    /**
     * Attempt to find the best image, based on it's aspect ratio compared to it's views aspect ratio and it's view size
     */
    public ImageVersion findImageVersion(final View imageView, final int desiredWidth, final int desiredHeight) {
        if (mSortedSquareImages == null && mSortedAspectImages == null) {
            sortImageVersions();
        }
        // The measured size is used once the view has been laid out; before that the desired size
        // is used.
        final double width = imageView.getMeasuredWidth() > 0 ? imageView.getMeasuredWidth() : desiredWidth;
        final double height = imageView.getMeasuredHeight() > 0 ? imageView.getMeasuredHeight() : desiredHeight;
        // The view counts as square when width divided by height is within 0.2 of 1, so 300 by 280
        // (about 1.07) is square and 300 by 200 (1.5) is not.
        final boolean isSquareAspect = Math.abs((width / height) - 1) < 0.2;

        ImageVersion bestMatch;
        // With no non-square versions the square list is searched even for a non-square view; if
        // both lists are empty the result is null.
        if ((isSquareAspect && !mSortedSquareImages.isEmpty()) || mSortedAspectImages.size() == 0) {
            // if we are close enough to square and have a square version, or we don't have any
            // aspects, we should find the closest version
            bestMatch = findBestMatch(mSortedSquareImages, Math.max(width, height));
        } else {
            bestMatch = findBestMatch(mSortedAspectImages, Math.max(width, height));
        }
        return bestMatch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.rotation);
        // A null map is replaced on this object with an empty one, so a valid count is written and
        // the reader gets an empty map.
        if (versions == null) {
            versions = new HashMap<>();
        }
        dest.writeInt(this.versions.size());
        for (final Map.Entry<String, ImageVersion> entry : this.versions.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    public static class ImageVersion implements Comparable<ImageVersion>, Serializable, Parcelable {
        @SerializedName("width")
        public int    width;
        @SerializedName("height")
        public int    height;
        @SerializedName("url")
        public String url;

        public ImageVersion() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.url);
        }

        public static final Creator<ImageVersion> CREATOR = new Creator<ImageVersion>() {
            @Override
            public ImageVersion createFromParcel(final Parcel source) {
                return new ImageVersion(source);
            }

            @Override
            public ImageVersion[] newArray(final int size) {
                return new ImageVersion[size];
            }
        };

        ImageVersion(final Parcel in) {
            this.width = in.readInt();
            this.height = in.readInt();
            this.url = in.readString();
        }

        @Override
        public int compareTo(final ImageVersion another) {
            // Orders versions by longest side only, so a 100 by 300 version and a 300 by 100
            // version compare as equal.
            return Math.max(width, height) - Math.max(another.width, another.height);
        }
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(final Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(final int size) {
            return new Image[size];
        }
    };

    Image(final Parcel in) {
        this.id = in.readString();
        this.rotation = in.readInt();
        this.versions = new HashMap<>();
        // Reads the entry count and then the key and version pairs in the order writeToParcel
        // wrote them.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            final String key = in.readString();
            final Image.ImageVersion value = (Image.ImageVersion) in.readParcelable(ImageVersion.class.getClassLoader());
            this.versions.put(key, value);
        }
    }
}
