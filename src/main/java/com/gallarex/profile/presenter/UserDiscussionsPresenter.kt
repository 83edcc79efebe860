/*
 * Supplies UserItemsPresenter with the request for a user's discussions, the policy that pages
 * them in the item pager, and the key of their stash.
 */
package com.gallarex.profile.presenter

import com.gallarex.profile.policy.UserDiscussionsFetchingPolicy
import com.gallarex.profile.policy.UserProfileBaseFetchingPolicy
import io.reactivex.Single

/**
 * The discussions a user started, in the filtered community or in all of them.
 */
class UserDiscussionsPresenter(userId: String) : UserItemsPresenter(userId) {

    override fun createItemsRequest(): Single<*> {
        // "-1" stands for all communities and is sent as null, the same mapping the policy's
        // communityOrNull makes.
        val communityId = filter().communityId.takeIf { it != "-1" }
        return api().getDiscussionsForUser(userId(), communityId, page())
    }

    public override fun createFetchingPolicy(): UserProfileBaseFetchingPolicy {
        return UserDiscussionsFetchingPolicy(userId(), filter().communityId)
    }

    /**
     * The key holds the user and the community, so each filter gets its own stash entry.
     */
    override fun buildCacheKey(): String =
            "com.gallarex.profile.Discussions | ${userId()} | ${filter().communityId}"
}
