/*
 * Wraps a new item under the JSON key item for a create request.
 */
package com.gallarex.model.request;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.NewItem;

public class NewItemRequest {

    @SerializedName("item")
    public NewItem newItem;

    public NewItemRequest(NewItem newItem) {
        this.newItem = newItem;
    }

}
