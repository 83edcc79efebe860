package com.gallarex.profile.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.response.ItemsResponse;

import java.util.List;

import io.reactivex.Single;

/**
 * Further pages of the items a user watches, in one community or in all of them, limited to the
 * filtered categories.
 */
public class WatchingItemsFetchingPolicy extends UserProfileBaseFetchingPolicy {

    private static final long serialVersionUID = -4172239080166512694L;

    public WatchingItemsFetchingPolicy(String userId, @Nullable String communityId,
                                       @Nullable List<Integer> categoryIds) {
        super(userId, communityId, categoryIds);
    }

    @NonNull
    @Override
    public Single<ItemsResponse> fetchPage(GallaRexApi api, int page) {
        String community = communityOrNull();
        return community == null
                ? api.getWatchedItemsAllCommunities(userId, categoryIds, page)
                : api.getWatchedItemsInCommunity(community, userId, categoryIds, page);
    }
}
