package com.gallarex.profile.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.response.ItemsResponse;

import io.reactivex.Single;

/**
 * Further pages of the discussions a user started, in one community or in all of them.
 */
public class UserDiscussionsFetchingPolicy extends UserProfileBaseFetchingPolicy {

    private static final long serialVersionUID = -1520783371950262391L;

    public UserDiscussionsFetchingPolicy(String userId, @Nullable String communityId) {
        super(userId, communityId, null);
    }

    @NonNull
    @Override
    public Single<ItemsResponse> fetchPage(GallaRexApi api, int page) {
        return api.getDiscussionsForUser(userId, communityOrNull(), page);
    }
}
