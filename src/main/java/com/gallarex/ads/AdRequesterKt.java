/*
 * Returns the item's URL, or an empty string when the item or its URL is null.
 */
package com.gallarex.ads;

import com.gallarex.model.Item;

public final class AdRequesterKt {
    public static final String itemUrlOrEmpty(Item item) {
        String itemUrl = item != null ? item.getItemUrl() : null;
        return itemUrl == null ? "" : itemUrl;
    }
}
