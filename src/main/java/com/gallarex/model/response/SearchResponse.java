package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Shared part of the item and user search answers: the total hits of both kinds, so either page
 * can fill both result counts.
 */
public abstract class SearchResponse {

    @SerializedName("metadata")
    protected MetaData metaData;

    /**
     * 0 when the metadata is absent.
     */
    public int getTotalNumItemSearchResult() {
        return metaData == null ? 0 : metaData.totalItems;
    }

    public int getTotalNumUserSearchResult() {
        return metaData == null ? 0 : metaData.totalUsers;
    }

    public static class MetaData {

        @SerializedName("total_items")
        public int totalItems;

        @SerializedName("total_users")
        public int totalUsers;
    }
}
