package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * One page of offers from the deals service, with where the paging stands.
 */
public class DealsResponse {

    @SerializedName("offers")
    private List<Deal> offers;

    @SerializedName("pager")
    private Pager pager;

    public static class Pager {
        @SerializedName("page")
        public int page;
        @SerializedName("total_pages")
        public int totalPages;
    }

    /** The page's offers; empty, never null. */
    public List<Deal> getOffers() {
        return offers != null ? offers : Collections.<Deal>emptyList();
    }

    public boolean hasNextPage() {
        return pager != null && pager.page < pager.totalPages;
    }
}
