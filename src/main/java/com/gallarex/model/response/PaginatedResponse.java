package com.gallarex.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Base class for endpoint responses that support pagination.
 * {@link #nextPageUrl} is the link where more data of the current request can be loaded
 * {@link #hasNextPage()} is the method that signifies whether more data can be loaded or not
 */
public abstract class PaginatedResponse {

    @SerializedName("next_url")
    protected String nextPageUrl;

    /**
     * Returns the URL containing the link to load more data, it might be null
     *
     * @return nullable URL
     */
    public String getNextPageUrl() {
        return nextPageUrl;
    }

    /**
     * {@code true} if page has next page, {@code false} otherwise
     */
    public boolean hasNextPage() {
        // A null next URL and an empty one both count as no further page, so callers can rely on
        // this check alone.
        return !TextUtils.isEmpty(nextPageUrl);
    }

}
