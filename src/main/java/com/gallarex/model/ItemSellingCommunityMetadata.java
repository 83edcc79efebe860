package com.gallarex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One community an item can also be offered in, with whether it is. The static helpers work on
 * the list the posting screen holds; the community the item is posted to counts as selected.
 */
public class ItemSellingCommunityMetadata implements Parcelable, Serializable {

    private static final long serialVersionUID = -3320581590207357640L;

    @SerializedName("community_id")
    private int communityId;

    @SerializedName("community_name")
    private String communityName;

    @SerializedName("sell_in_community")
    private boolean sellInCommunity;

    protected ItemSellingCommunityMetadata(Parcel in) {
        communityId = in.readInt();
        communityName = in.readString();
        sellInCommunity = in.readByte() != 0;
    }

    public int getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public boolean isSellInCommunity() {
        return sellInCommunity;
    }

    public void setSellInCommunity(boolean sellInCommunity) {
        this.sellInCommunity = sellInCommunity;
    }

    /**
     * Ids of the entries marked to sell in, in list order. A null list gives an empty list.
     */
    public static List<Integer> getSelectedCommunityIds(List<ItemSellingCommunityMetadata> communities) {
        List<Integer> ids = new ArrayList<>();
        if (communities == null) {
            return ids;
        }
        for (ItemSellingCommunityMetadata community : communities) {
            if (community.sellInCommunity) {
                ids.add(community.communityId);
            }
        }
        return ids;
    }

    /**
     * Marks the entry of the community being posted to as selected; the others are left as they
     * are.
     */
    public static void updateSellInCommunities(String selectedCommunityId, List<ItemSellingCommunityMetadata> communities) {
        if (communities == null) {
            return;
        }
        for (ItemSellingCommunityMetadata community : communities) {
            if (community.isCommunity(selectedCommunityId)) {
                community.sellInCommunity = true;
            }
        }
    }

    /**
     * Counts the entries marked to sell in, plus the community being posted to even if its entry
     * is not marked.
     */
    public static int getSellInCommunityCount(String selectedCommunityId, List<ItemSellingCommunityMetadata> communities) {
        int count = 0;
        if (communities == null) {
            return count;
        }
        for (ItemSellingCommunityMetadata community : communities) {
            if (community.sellInCommunity || community.isCommunity(selectedCommunityId)) {
                count++;
            }
        }
        return count;
    }

    private boolean isCommunity(String id) {
        return String.valueOf(communityId).equals(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(communityId);
        dest.writeString(communityName);
        dest.writeByte((byte) (sellInCommunity ? 1 : 0));
    }

    public static final Creator<ItemSellingCommunityMetadata> CREATOR = new Creator<ItemSellingCommunityMetadata>() {
        @Override
        public ItemSellingCommunityMetadata createFromParcel(Parcel in) {
            return new ItemSellingCommunityMetadata(in);
        }

        @Override
        public ItemSellingCommunityMetadata[] newArray(int size) {
            return new ItemSellingCommunityMetadata[size];
        }
    };
}
