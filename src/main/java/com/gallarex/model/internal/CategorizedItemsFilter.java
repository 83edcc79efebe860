package com.gallarex.model.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallarex.model.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * What a user's stuff lists are filtered on: the item status, the community ("-1" for all), the
 * categories and, for watched items, the seller. The home community is the one the screen opened
 * on: a filter whose community was never chosen shows the home community, and a filter on it alone
 * counts as no filter.
 */
public class CategorizedItemsFilter {

    /** The community id that stands for all communities. */
    public static final String ALL_COMMUNITIES = "-1";

    private Filter itemStatusFilter = Filter.ALL;
    @Nullable
    private String communityId;
    private String homeCommunityId = ALL_COMMUNITIES;
    private List<Integer> categoryIds = new ArrayList<>();
    private String userId = "";

    @NonNull
    public Filter getItemStatusFilter() {
        return itemStatusFilter;
    }

    public void setItemStatusFilter(@NonNull Filter itemStatusFilter) {
        this.itemStatusFilter = itemStatusFilter == null ? Filter.ALL : itemStatusFilter;
    }

    /**
     * The server's name of the filtered status ("sold", "looking_for", ...), or null when every
     * status is shown.
     */
    @Nullable
    public String getItemStatusParam() {
        return itemStatusFilter == Filter.ALL ? null : itemStatusFilter.name().toLowerCase(Locale.US);
    }

    /** The chosen community, or the home community while none was chosen. */
    @NonNull
    public String getCommunityId() {
        return communityId != null ? communityId : homeCommunityId;
    }

    public void setCommunityId(@NonNull String communityId) {
        this.communityId = communityId;
    }

    @NonNull
    public String getHomeCommunityId() {
        return homeCommunityId;
    }

    public void setHomeCommunityId(@NonNull String homeCommunityId) {
        this.homeCommunityId = homeCommunityId == null ? ALL_COMMUNITIES : homeCommunityId;
    }

    @NonNull
    public List<Integer> getCategoryIds() {
        return Collections.unmodifiableList(categoryIds);
    }

    public void setCategoryIds(@NonNull List<Integer> categoryIds) {
        this.categoryIds = categoryIds == null ? new ArrayList<>() : new ArrayList<>(categoryIds);
    }

    /** The seller whose items are shown, or "" for every seller. */
    @NonNull
    public String getUserId() {
        return userId;
    }

    public void setUserId(@NonNull String userId) {
        this.userId = userId == null ? "" : userId;
    }

    /** Whether anything narrows the lists beyond the home community. */
    public boolean isFilterApplied() {
        return itemStatusFilter != Filter.ALL
                || !categoryIds.isEmpty()
                || !userId.isEmpty()
                || !getCommunityId().equals(homeCommunityId);
    }

    /** A copy the receiver may keep: later changes to this filter leave it as it is. */
    @NonNull
    public CategorizedItemsFilter copyFilter() {
        CategorizedItemsFilter copy = new CategorizedItemsFilter();
        copy.itemStatusFilter = itemStatusFilter;
        copy.communityId = communityId;
        copy.homeCommunityId = homeCommunityId;
        copy.categoryIds = new ArrayList<>(categoryIds);
        copy.userId = userId;
        return copy;
    }
}
