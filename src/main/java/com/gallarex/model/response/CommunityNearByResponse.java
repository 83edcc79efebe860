/*
 * Holds nearby communities with the search location and metadata, offering a null-safe community
 * list, a case-insensitive alphabetical copy and a count split by distance. Metadata and location
 * parcel themselves through nested Parcelable classes, and the outer class writes and reads them
 * in the same order. Code in this class reads the communities field only through getCommunities,
 * so a missing list behaves as empty.
 */
package com.gallarex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Community;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunityNearByResponse implements Parcelable {
    @SerializedName("metadata")
    public MetaData mMetadata;

    @SerializedName("location")
    public Location mLocation;

    private List<Community> communities;

    public List<Community> getAlphabeticallyOrderedCommunityList() {
        // Copies first so sorting leaves the stored list, and the immutable empty list returned
        // for null, untouched.
        final List<Community> communities = new ArrayList<>(getCommunities());
        // Compares names ignoring case, so "apple" sorts before "Birch".
        Collections.sort(communities, (first, second) -> first.getName().compareToIgnoreCase(second.getName()));

        return communities;
    }

    public List<Community> getCommunities() {
        // Returns an immutable empty list when the JSON had no communities, so callers must not
        // add to the result.
        return communities == null ? Collections.<Community>emptyList() : communities;
    }

    @Override
    public String toString() {
        return "CommunityNearByResponse{" +
               "mMetadata=" + mMetadata +
               ", mLocation=" + mLocation +
               '}';
    }

    /**
     * The two counters always add up to the number of communities.
     */
    public CommunitiesDetailCount getCommunitiesDetailCount() {
        final CommunitiesDetailCount count = new CommunitiesDetailCount();
        count.within25 = 0;
        count.within50 = 0;
        List<Community> communities = getCommunities();

        for (int i = 0; i < communities.size(); i++) {
            // Distances up to and including 40 count in within25 and all others in within50; for
            // distances 12, 40 and 40.5 the result is within25 2, within50 1.
            if (communities.get(i).getDistance() <= 40f) {
                count.within25++;
            } else {
                count.within50++;
            }
        }

        return count;
    }

    public static final Creator<CommunityNearByResponse> CREATOR = new Creator<CommunityNearByResponse>() {
        @Override
        public CommunityNearByResponse createFromParcel(Parcel source) {
            return new CommunityNearByResponse(source);
        }

        @Override
        public CommunityNearByResponse[] newArray(int size) {
            return new CommunityNearByResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes metadata then location; the private constructor must read them in this same
        // order.
        dest.writeParcelable(mMetadata, 0);
        dest.writeParcelable(mLocation, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private CommunityNearByResponse(Parcel in) {
        // Each nested type's own class loader is passed so the parcel can rebuild that type.
        mMetadata = in.readParcelable(MetaData.class.getClassLoader());
        mLocation = in.readParcelable(Location.class.getClassLoader());
    }

    public static class CommunitiesDetailCount {
        public int within25;

        public int within50;

        @Override
        public String toString() {
            return "CommunitiesDetailCount{" +
                   "within25=" + within25 +
                   ", within50=" + within50 +
                   '}';
        }
    }

    public static class MetaData implements Parcelable {
        @SerializedName("subscribed_for_new_communities")
        public boolean mSubscribed;

        @Override
        public String toString() {
            return "MetaData{" +
                   "mSubscribed=" + mSubscribed +
                   '}';
        }

        public static final Creator<MetaData> CREATOR = new Creator<MetaData>() {
            @Override
            public MetaData createFromParcel(Parcel source) {
                return new MetaData(source);
            }

            @Override
            public MetaData[] newArray(int size) {
                return new MetaData[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean is stored as 1 or 0, and the reading constructor treats only 1 as true.
            dest.writeInt(mSubscribed ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        MetaData(Parcel in) {
            mSubscribed = in.readInt() == 1;
        }
    }

    public static class Location implements Parcelable {
        @SerializedName("latitude")
        public double mLatitude;

        @SerializedName("longitude")
        public double mLongitude;

        @Override
        public String toString() {
            return "Location{" +
                   "mLatitude=" + mLatitude +
                   ", mLongitude=" + mLongitude +
                   '}';
        }

        public static final Creator<Location> CREATOR = new Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel source) {
                return new Location(source);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Latitude is written before longitude, matching the read order in the constructor
            // below.
            dest.writeDouble(mLatitude);
            dest.writeDouble(mLongitude);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        Location(Parcel in) {
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();
        }
    }
}
