package com.gallarex.profile.presenter

import com.gallarex.profile.policy.UserPostedItemsFetchingPolicy
import com.gallarex.profile.policy.UserProfileBaseFetchingPolicy
import io.reactivex.Single

/**
 * The items a user posted, in the filtered community (or all of them), status and categories.
 */
class UserPostedItemsPresenter(userId: String) : UserItemsPresenter(userId) {

    override fun canPostFromEmptyState(): Boolean = isOwnList()

    override fun createItemsRequest(): Single<*> {
        return api().getUserItemsByCategory(userId(), communityParam(), filter().itemStatusParam,
                filter().categoryIds, page())
    }

    public override fun createFetchingPolicy(): UserProfileBaseFetchingPolicy {
        return UserPostedItemsFetchingPolicy(userId(), filter().communityId, filter().categoryIds,
                filter().itemStatusParam)
    }

    /**
     * Status and categories are in the key as well, so each filter combination caches apart.
     */
    override fun buildCacheKey(): String =
            "com.gallarex.profile.PostedItems | ${userId()} | ${filter().communityId} | ${filter().itemStatusParam} | ${filter().categoryIds.joinToString(",")}"

    /** "-1" stands for all communities, which the request leaves out. */
    private fun communityParam(): String? = filter().communityId.takeIf { it != "-1" }
}
