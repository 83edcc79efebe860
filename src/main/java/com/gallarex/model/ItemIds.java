package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body naming a batch of items by id.
 */
public class ItemIds {

    @SerializedName("item_ids")
    public final String[] itemIds;

    public ItemIds(String[] itemIds) {
        this.itemIds = itemIds;
    }
}
