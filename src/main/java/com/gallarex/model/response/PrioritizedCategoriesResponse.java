/*
 * Holds the prioritizable categories together with metadata listing which category ids are
 * selected. It can be filled by Gson from the two JSON keys, or built directly with the public
 * constructors. It can also travel in a Parcel: the outer object writes the typed category list
 * and then the MetaData parcelable, and its private constructor reads them back in that order.
 */
package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.PrioritizedCategory;

import java.util.ArrayList;
import java.util.List;

public class PrioritizedCategoriesResponse implements Parcelable {
    @SerializedName("prioritizable_categories")
    List<PrioritizedCategory> mPrioritizedCategories;

    @SerializedName("metadata")
    MetaData mMetadata;

    public List<PrioritizedCategory> getPrioritizedCategories() {
        return mPrioritizedCategories;
    }

    /**
     * Delegates to the metadata, so mMetadata must be non-null, for example when "metadata" is
     * present in the JSON.
     */
    public List<Integer> getSelectedCategoryIds() {
        return mMetadata.getPrioritizedCategoryIds();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written before the metadata, and the Parcel constructor relies on that
        // order.
        dest.writeTypedList(mPrioritizedCategories);
        dest.writeParcelable(mMetadata, flags);
    }

    /**
     * Lets callers assemble a response in code, for example to hand a new selection to another
     * screen.
     */
    public PrioritizedCategoriesResponse(List<PrioritizedCategory> prioritizedCategories, MetaData metaData) {
        mPrioritizedCategories = prioritizedCategories;
        mMetadata = metaData;
    }

    private PrioritizedCategoriesResponse(Parcel in) {
        // readTypedList fills a list the caller supplies instead of returning one, so an empty
        // list is created first.
        mPrioritizedCategories = new ArrayList<>();
        in.readTypedList(mPrioritizedCategories, PrioritizedCategory.CREATOR);
        // Uses MetaData's class loader so the parcel can find MetaData.CREATOR.
        mMetadata = in.readParcelable(MetaData.class.getClassLoader());
    }

    public static final Creator<PrioritizedCategoriesResponse> CREATOR = new Creator<PrioritizedCategoriesResponse>() {
        @Override
        public PrioritizedCategoriesResponse createFromParcel(Parcel in) {
            return new PrioritizedCategoriesResponse(in);
        }

        @Override
        public PrioritizedCategoriesResponse[] newArray(int size) {
            return new PrioritizedCategoriesResponse[size];
        }
    };

    /**
     * Holds the selected category ids; it is parceled on its own and nested inside the outer
     * parcel.
     */
    public static class MetaData implements Parcelable {

        @SerializedName("prioritized_category_ids")
        public List<Integer> mPrioritizedCategoryIds;

        /**
         * Package-private, so outside this package the ids are reached through
         * getSelectedCategoryIds.
         */
        List<Integer> getPrioritizedCategoryIds() {
            return mPrioritizedCategoryIds;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList tags each Integer with its value type, which readList needs to rebuild the
            // elements.
            dest.writeList(mPrioritizedCategoryIds);
        }

        public MetaData(List<Integer> prioritizedCategoryIds) {
            mPrioritizedCategoryIds = prioritizedCategoryIds;
        }

        private MetaData(Parcel in) {
            mPrioritizedCategoryIds = new ArrayList<>();
            // Integers are system classes, so any class loader works for them; the ids are added
            // to the new list in the order they were written.
            in.readList(mPrioritizedCategoryIds, ArrayList.class.getClassLoader());
        }

        public static final Creator<MetaData> CREATOR = new Creator<MetaData>() {
            @Override
            public MetaData createFromParcel(Parcel in) {
                return new MetaData(in);
            }

            @Override
            public MetaData[] newArray(int size) {
                return new MetaData[size];
            }
        };
    }
}
