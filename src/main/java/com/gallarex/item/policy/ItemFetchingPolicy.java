package com.gallarex.item.policy;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.response.ItemsResponse;

import java.io.Serializable;

import io.reactivex.Single;

/**
 * How the item screen fetches further pages of the list it pages through. The list's screen sets
 * it up and hands it over in the intent, so it is Serializable and holds only request parameters.
 */
public abstract class ItemFetchingPolicy implements Serializable {

    private static final long serialVersionUID = 2630843716418347716L;

    private boolean hasNextPage = true;

    /** Requests page (1 for the first) of the list. */
    public abstract Single<ItemsResponse> fetchPage(GallaRexApi api, int page);

    /** Whether a page after the last one loaded exists. */
    public boolean hasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
