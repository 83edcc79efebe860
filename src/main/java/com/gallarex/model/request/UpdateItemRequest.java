/*
 * Builds the item update body, nested under item, from separate fields plus a map from community
 * id to whether the item is posted there.
 */
package com.gallarex.model.request;

import androidx.collection.ArrayMap;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Image;
import com.gallarex.model.Item;

import java.util.List;
import java.util.Map;

public class UpdateItemRequest {

    @SerializedName("item")
    private UpdateItem item;

    public UpdateItemRequest(String price, String title, boolean forSale, String description,
            int categoryId, int status, List<Image> images, List<Item.SellInCommunity> communityIds) {
        item = new UpdateItem();
        item.title = title;
        item.description = description;
        item.price = price;
        item.categoryId = categoryId;
        item.status = status;
        // The images list is stored as given, so later changes to it by the caller show in the
        // request.
        item.images = images;
        item.forSale = forSale;
        item.sellInCommunityIds = new ArrayMap<>();

        // A null communityIds list throws here; an empty one yields an empty map.
        for (Item.SellInCommunity sellInCommunity : communityIds) {
            // A repeated community id keeps the flag of its last occurrence.
            item.sellInCommunityIds.put(sellInCommunity.id, sellInCommunity.isSoldInCommunity);
        }
    }

    private class UpdateItem {

        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("price")
        public String price;

        @SerializedName("category_id")
        public int categoryId;

        @SerializedName("status")
        public int status;

        @SerializedName("images")
        public List<Image> images;

        @SerializedName("for_sale")
        public boolean forSale;

        /**
         * Gson writes this map as a JSON object whose keys are the ids in string form.
         */
        @SerializedName("posted_in_communities")
        public Map<Integer, Boolean> sellInCommunityIds;
    }
}
