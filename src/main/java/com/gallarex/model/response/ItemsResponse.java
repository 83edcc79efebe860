package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Item;

import java.util.List;

/**
 * One page of items under the "items" key; whether more follow comes from the inherited next URL.
 */
public class ItemsResponse extends PaginatedResponse {

    @SerializedName("items")
    public List<Item> items;

    /**
     * Same list as the public field, which is null when "items" was absent.
     */
    public List<Item> getItems() {
        return items;
    }
}
