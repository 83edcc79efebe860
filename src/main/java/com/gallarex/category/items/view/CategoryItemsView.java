package com.gallarex.category.items.view;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.gallarex.category.items.policy.CategoryItemsActivityFetchingPolicy;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.Filter;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.response.MaxsoldItem;
import com.gallarex.search.ViewWithSearch;

import java.util.List;

/**
 * Screen contract driven by the category items presenter. It also inherits the search methods of
 * ViewWithSearch.
 */
public interface CategoryItemsView extends ViewWithSearch {
    void startFetching(String place, int resetStatus, CategoryItemsActivityFetchingPolicy fetchingParams, Community community);

    void showItems(List<Item> items, boolean errorOccurred);
    void showItemAdStash(ItemAdStash itemAdStash);
    void updateItemAdStash(ItemAdStash itemAdStash);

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

    void showFilterOptions(List<String> values, String[] labels, int selectedIndex);

    void showCounts(int currentCount, int totalAvailable);

    void showHeader(Community currentCommunity, Category category);

    void setAdVisible(boolean visible);

    void loadAd(AdManagerAdRequest request);

    /**
     * Passes MaxSold listings to the screen; the list may be empty.
     */
    void showMaxsoldItems(List<MaxsoldItem> items);
}
