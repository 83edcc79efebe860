package com.gallarex.profile.policy;

import androidx.annotation.Nullable;

import com.gallarex.item.policy.ItemFetchingPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * How the item screen fetches further pages of one of a user's lists (their items, discussions or
 * watched items) once the user pages past the items the list had loaded. It keeps only the ids the
 * requests need, so it travels in an Intent.
 */
public abstract class UserProfileBaseFetchingPolicy extends ItemFetchingPolicy {

    private static final long serialVersionUID = 2093465561203312707L;

    /** The community id that stands for all of the user's communities. */
    public static final String ALL_COMMUNITIES = "-1";

    protected final String userId;
    @Nullable
    protected final String communityId;
    protected final ArrayList<Integer> categoryIds;

    protected UserProfileBaseFetchingPolicy(String userId, @Nullable String communityId,
                                            @Nullable List<Integer> categoryIds) {
        this.userId = userId;
        this.communityId = communityId;
        this.categoryIds = categoryIds == null ? new ArrayList<>() : new ArrayList<>(categoryIds);
    }

    /** The community to fetch in, or null for all of the user's communities. */
    @Nullable
    protected String communityOrNull() {
        return communityId == null || ALL_COMMUNITIES.equals(communityId) ? null : communityId;
    }
}
