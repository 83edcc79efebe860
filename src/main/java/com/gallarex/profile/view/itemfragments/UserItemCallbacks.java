/*
 * Callbacks reporting a changed item filter, with its fetching policy, item type and load-all
 * flag, or a refresh request.
 */
package com.gallarex.profile.view.itemfragments;

import com.gallarex.profile.policy.UserProfileBaseFetchingPolicy;

public interface UserItemCallbacks {
    void onItemsFilterChanged(UserProfileBaseFetchingPolicy baseFetchingPolicy, String filterName,
                              int itemType, boolean loadAll);
    void onItemsRefresh();
}
