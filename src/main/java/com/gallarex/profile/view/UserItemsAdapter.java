/*
 * Contract for a list that is fed items and ads one at a time, can be cleared, and is given a
 * search query.
 */
package com.gallarex.profile.view;

import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;

public interface UserItemsAdapter {

    void addAd(ItemAdStash itemAdStash);

    void addItem(Item item);

    void clear();

    void setQuery(String query);

}
