package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Item;

/**
 * Wraps the single item returned under the "item" key.
 */
public class ItemResponse {

    @SerializedName("item")
    private Item item;

    public Item getItem() {
        return item;
    }
}
