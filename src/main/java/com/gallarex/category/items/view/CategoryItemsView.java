package com.gallarex.category.items.view;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.gallarex.category.items.policy.CategoryItemsActivityFetchingPolicy;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.Filter;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.internal.CategoryFilter;
import com.gallarex.model.response.MaxsoldItem;
import com.gallarex.search.ViewWithSearch;

import java.util.List;

/**
 * Screen contract driven by the category items presenter. It also inherits the search methods of
 * ViewWithSearch.
 */
public interface CategoryItemsView extends ViewWithSearch {
    void startFetching(String place, int resetStatus, CategoryItemsActivityFetchingPolicy fetchingParams, Community community);

    /** Auction lots to show among the items; buffered while more item pages follow. */
    void showItems(List<MaxsoldItem> items, boolean bufferUntilLastPage);
    void showItemAdStash(ItemAdStash itemAdStash);
    void showCategoryTitle(Category category);

    void showProgress();

    void stopRefreshing();

    void setRefreshing(boolean refreshing);

    void setLoadingMore(boolean loadingMore);

    void showMessage(String message);

    void showRetry(int resId);

    void showNoItems();

    void hideProgress();

    void showRetryButton();

    void showAddedItem(Item added);

    void showNewItem(Item item);

    void setFollowVisible(boolean followVisibility);
    void showTitle(String title);

    void showEmptyView();

    void showCoachTip();

    void hideCoachTip();

    void setProgressVisible(boolean shouldShow);

    void scrollToPosition(int position);

    void scrollToTop();

    /**
     * The add button has its own flag, so it can stay enabled or disabled apart from the other
     * controls.
     */
    void setControlsEnabled(boolean enabled, boolean addButtonEnabled);

    void showCategoryFilter(Category category, String currentFilter, Filter filter, Community community);

    void showFilterOptions(List<CategoryFilter> filters, String[] labels, int selectedIndex);

    /** The sort dialog, with selectedIndex checked among the entries of the array optionsArrayRes. */
    void showSortOptions(int selectedIndex, int optionsArrayRes);

    void showHeader(Community currentCommunity, Category category);

    void setAdVisible(boolean visible);

    void loadAd(AdManagerAdRequest request);

    /** After unfollowing, offers to stop watching the category's items the user watches. */
    void showUnwatchPrompt(List<Item> watchedItems);

    void showItemDeleted(String itemId);

    /** The first page of items, with its ads; replaces what is shown. */
    void updateItemAdStash(ItemAdStash itemAdStash);
}
