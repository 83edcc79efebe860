/*
 * Extends the items response with optional admin tips: a list of items and a URL for more.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Item;

import java.util.List;

public class FeedResponse extends ItemsResponse {

    @SerializedName("admin_tips")
    public AdminTips adminTips;

    public boolean hasAdminTips() {
        // True only when tips exist with a non-null, non-empty item list; an empty list counts as
        // no tips.
        return adminTips != null && adminTips.items != null && !adminTips.items.isEmpty();
    }

    public class AdminTips {

        @SerializedName("more_url")
        public String moreUrl;

        @SerializedName("items")
        public List<Item> items;

    }

}
