package com.gallarex.category.items.policy;

import com.gallarex.api.GallaRexApi;
import com.gallarex.item.policy.ItemFetchingPolicy;
import com.gallarex.model.Category;
import com.gallarex.model.Filter;
import com.gallarex.model.SortOrder;
import com.gallarex.model.response.ItemsResponse;

import io.reactivex.Single;

/**
 * Fetches further pages of a category's items, with the sort, filter and search query the
 * category screen shows, so the item screen can page on past the items already loaded.
 */
public class CategoryItemsActivityFetchingPolicy extends ItemFetchingPolicy {

    private static final long serialVersionUID = -1754338216009211521L;

    /** The category screen loads pages of this size, so page numbers line up. */
    public static final int PAGE_SIZE = 30;

    private String communityId;
    private SortOrder sortOrder;
    private Category category;
    private Filter filter;
    private String query;

    /** Takes the parameters of the list the category screen shows now. */
    public void setFetchParams(String communityId, SortOrder sortOrder, Category category, Filter filter,
                               String query) {
        this.communityId = communityId;
        this.sortOrder = sortOrder;
        this.category = category;
        this.filter = filter;
        this.query = query;
    }

    @Override
    public Single<ItemsResponse> fetchPage(GallaRexApi api, int page) {
        // The "All" header category stands for every item of the community.
        if (category == null || (category.isAllHeaderCategory() && category.getId() == 0)) {
            return api.getCommunityItems(communityId, page, PAGE_SIZE, filter, sortOrder, query);
        }
        return api.getCategoryItems(communityId, category.getId(), page, PAGE_SIZE, filter, sortOrder, query);
    }
}
