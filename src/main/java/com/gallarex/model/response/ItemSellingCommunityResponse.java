/*
 * Serializable holder for an item's selling-community metadata list, filled from JSON or through
 * the constructor.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.ItemSellingCommunityMetadata;

import java.io.Serializable;
import java.util.List;

public class ItemSellingCommunityResponse implements Serializable {

    /**
     * Fixed so serialized instances stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = -4976483205914536653L;

    @SerializedName("communities")
    private List<ItemSellingCommunityMetadata> mCommunities;

    public List<ItemSellingCommunityMetadata> getCommunities() {
        return mCommunities;
    }

    public ItemSellingCommunityResponse(List<ItemSellingCommunityMetadata> communities) {
        // Keeps the given list itself, so later changes to it by the caller show through
        // getCommunities.
        mCommunities = communities;
    }

}
