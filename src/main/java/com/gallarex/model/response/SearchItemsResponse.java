/*
 * Item search answer: one page of items plus the inherited item and user hit totals.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Item;

import java.util.ArrayList;
import java.util.List;

public class SearchItemsResponse extends SearchResponse {

    @SerializedName("items")
    private List<Item> items;

    public List<Item> getItems() {
        // A missing "items" key gives a new empty list on each call.
        return items == null ? new ArrayList<>() : items;
    }
}
