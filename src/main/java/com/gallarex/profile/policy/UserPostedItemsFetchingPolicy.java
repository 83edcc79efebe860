package com.gallarex.profile.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.response.ItemsResponse;

import java.util.List;

import io.reactivex.Single;

/**
 * Further pages of the items a user posted, in one community or in all of them, limited to the
 * filtered status and categories.
 */
public class UserPostedItemsFetchingPolicy extends UserProfileBaseFetchingPolicy {

    private static final long serialVersionUID = 6313860520928140873L;

    @Nullable
    private final String status;

    /** status is the server's name of an item status ("sold", ...), or null for every status. */
    public UserPostedItemsFetchingPolicy(String userId, @Nullable String communityId,
                                         @Nullable List<Integer> categoryIds, @Nullable String status) {
        super(userId, communityId, categoryIds);
        this.status = status;
    }

    @NonNull
    @Override
    public Single<ItemsResponse> fetchPage(GallaRexApi api, int page) {
        return api.getUserItemsByCategory(userId, communityOrNull(), status, categoryIds, page)
                .map(response -> (ItemsResponse) response);
    }
}
