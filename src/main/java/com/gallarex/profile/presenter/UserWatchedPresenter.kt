/*
 * Lists the items a user watches, reusing UserItemsPresenter and supplying the watched-items
 * fetching policy, request and cache key built from the current filter. A long press offers only
 * the unwatch action. Unwatching removes the item from the stash and tells the view whether the
 * stash is now empty.
 */
package com.gallarex.profile.presenter

import com.renlarex.hipyard.item.manager.ItemMetaStatus
import com.paginate.Paginate
import com.gallarex.model.Item
import com.gallarex.profile.policy.UserProfileBaseFetchingPolicy
import com.gallarex.profile.policy.WatchingItemsFetchingPolicy
import com.gallarex.profile.view.UserItemsView
import io.reactivex.Single

class UserWatchedPresenter(userId: String) : UserItemsPresenter(userId), Paginate.Callbacks {
    override fun onItemLongClick(itemId: String): Boolean {
        // Returns true only when the item is in the stash; otherwise the press is left unhandled.
        val item = stash().getItemById(itemId)
        if (item != null) {
            view().showSelectedItem(item, listOf(ItemMetaStatus.ItemAction.UNWATCH))
            return true
        }
        return false
    }

    override fun onItemUnwatched(item: Item) {
        stash().deleteItem(item.identifier)
        // The last argument is true once the removed item was the last one.
        view().showAdForCategory(stash(), item.identifier, stash().count == 0)
    }

    public override fun createFetchingPolicy(): UserProfileBaseFetchingPolicy {
        return WatchingItemsFetchingPolicy(userId(), filter()?.communityId, filter()?.categoryIds ?: emptyList())
    }

    override fun createItemsRequest(): Single<*> {
        // Community id "-1" selects the endpoint that spans all communities.
        return if (filter()?.communityId == "-1") {
            api().getWatchedItemsAllCommunities(userId(), filter()?.categoryIds, page())
        } else {
            api().getWatchedItemsInCommunity(filter()?.communityId, userId(), filter()?.categoryIds, page())
        }
    }

    /**
     * User "u1", community "-1" and categories [3, 7] give "com.gallarex.profile.WatchedItems | u1
     * | -1 | 3,7", so each filter combination gets its own key.
     */
    override fun buildCacheKey(): String =
            "com.gallarex.profile.WatchedItems | ${userId()} | ${filter()?.communityId} | ${filter()?.categoryIds?.joinToString(",")}"
}
