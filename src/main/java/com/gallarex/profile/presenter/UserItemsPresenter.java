package com.gallarex.profile.presenter;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.Community;
import com.gallarex.model.EditResult;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.ItemIds;
import com.gallarex.model.ItemStash;
import com.gallarex.model.Meta;
import com.gallarex.model.internal.CategorizedItemsFilter;
import com.gallarex.model.response.ItemsResponse;
import com.gallarex.profile.policy.UserProfileBaseFetchingPolicy;
import com.gallarex.profile.policy.WatchingItemsFetchingPolicy;
import com.gallarex.profile.view.UserItemsView;
import com.paginate.Paginate;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.api.ItemUpdatedEvent;
import com.renlarex.hipyard.item.manager.ItemBumpManager;
import com.renlarex.hipyard.item.manager.ItemBumpStatusChangeEvent;
import com.renlarex.hipyard.item.manager.ItemMetaStatus;
import com.renlarex.hipyard.item.manager.ItemsBumpStatusChangeEvent;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.repository.DataRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * Base of the presenters of a user's lists (their items, discussions and watched items): pages
 * through the list as the user scrolls, keeps the loaded items in one stash that the list shows,
 * applies the screen's filter, opens an item in the item pager, and watches, unwatches and bumps
 * items. A subclass says which request loads a page, how the item pager fetches further pages and
 * under which key the stash is handed to it.
 */
public abstract class UserItemsPresenter extends BasePresenter<UserItemsView> implements Paginate.Callbacks {

    private static final int FIRST_PAGE = 1;

    @Inject
    Activity activity;

    @Inject
    AdRequester adRequester;

    @Inject
    GallaRexApi api;

    @Inject
    HipYardApplication application;

    @Inject
    HipYardApplication hostApplication;

    @Inject
    DataRepository dataRepository;

    @Inject
    EventBus eventBus;

    @Inject
    EventTracker eventTracker;

    @Inject
    ItemBumpManager itemBumpManager;

    @Inject
    UserStore userStore;

    private final String userId;
    private final ItemAdStash stash = new ItemAdStash();
    private CategorizedItemsFilter filter = new CategorizedItemsFilter();
    /** The page being requested, or the next one to request. */
    private int page = FIRST_PAGE;
    private boolean loading;
    private boolean hasMore = true;
    /** The request of the page being loaded, if any. */
    @Nullable
    private Disposable pageRequest;
    /** Null keeps the server's order; otherwise the loaded items are ordered by price. */
    @Nullable
    private Boolean priceAscending;

    public UserItemsPresenter(String userId) {
        this.userId = userId;
    }

    /** The request for {@link #page()} of the list under {@link #filter()}; it answers an ItemsResponse. */
    protected abstract Single<?> createItemsRequest();

    /** How the item pager fetches the pages after the ones loaded here. */
    protected abstract UserProfileBaseFetchingPolicy createFetchingPolicy();

    /** The key under which the loaded items are handed to the item pager; one per list and filter. */
    protected abstract String buildCacheKey();

    /** Whether an empty list offers to post an item: only the user's own items do. */
    protected boolean canPostFromEmptyState() {
        return false;
    }

    protected String userId() {
        return userId;
    }

    protected CategorizedItemsFilter filter() {
        return filter;
    }

    protected GallaRexApi api() {
        return api;
    }

    protected int page() {
        return page;
    }

    protected ItemAdStash stash() {
        return stash;
    }

    protected boolean isOwnList() {
        return userStore.isCurrentUser(userId);
    }

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, UserItemsView view) {
        super.attachView(savedInstanceState, view);
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void detachView() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.detachView();
    }

    public void onPause() {
        stash.pauseAds();
    }

    public void onResume() {
        stash.resumeAds();
        itemBumpManager.refreshStatuses(itemIds());
    }

    // Paginate: the list asks for the next page when the user scrolls near its end.

    @Override
    public void onLoadMore() {
        loadPage(page);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return !hasMore;
    }

    /** Loads page (1 for the first) unless a page is loading or the list has no more. */
    public void loadPage(int page) {
        if (loading || !hasMore) {
            return;
        }
        request(page);
    }

    /** Reloads the list from its first page. */
    public void refreshItems() {
        hasMore = true;
        if (isViewAttached()) {
            getView().clear();
        }
        stash.clear();
        request(FIRST_PAGE);
    }

    /** Shows the list under filter, from its first page. */
    public void applyFilter(@NonNull CategorizedItemsFilter filter) {
        this.filter = filter.copyFilter();
        refreshItems();
    }

    /** Orders the loaded items, and those loaded later, by price: lowest first when ascending. */
    public void sortByPrice(boolean ascending) {
        priceAscending = ascending;
        List<Item> items = new ArrayList<>(stash.getItemStash().getItems());
        sortItems(items);
        int loadedPage = stash.getItemStash().getPage();
        stash.clear();
        stash.addPage(new ItemStash(items, loadedPage), Collections.emptyList());
        showStash();
    }

    /** The empty list: its default title, and for the user's own items the post-now button. */
    public void showEmptyState() {
        if (!isViewAttached()) {
            return;
        }
        getView().toggleEmptyView(true, null);
        if (canPostFromEmptyState()) {
            getView().showEmptyPostButton();
        }
    }

    /** Opens the item pager on item, with the loaded items and the way to fetch more. */
    public void onItemClicked(@NonNull Item item) {
        String key = buildCacheKey();
        dataRepository.put(key, stash.getItemStash());
        UserProfileBaseFetchingPolicy policy = createFetchingPolicy();
        policy.setHasNextPage(hasMore);
        getView().startFetching(policy, key, stash.getItemStashPosition(item),
                policy instanceof WatchingItemsFetchingPolicy);
    }

    /**
     * Offers the actions the user may take on the item: bumping their own item when it can be
     * bumped, watching or unwatching someone else's. Returns whether any was offered.
     */
    public boolean onItemLongClick(@NonNull String itemId) {
        Item item = stash.getItemById(itemId);
        if (item == null) {
            return false;
        }
        List<ItemMetaStatus.ItemAction> actions = new ArrayList<>();
        if (item.isOwnedByUser(userStore.getCurrentUserId())) {
            ItemMetaStatus status = itemBumpManager.getStatus(itemId);
            if (status != null && status.canBump()) {
                actions.add(ItemMetaStatus.ItemAction.BUMP);
            }
        } else {
            actions.addAll(ItemMetaStatus.getActions(item));
        }
        if (actions.isEmpty()) {
            return false;
        }
        getView().showSelectedItem(item, actions);
        return true;
    }

    public void bumpItem(@NonNull String itemId) {
        Item item = stash.getItemById(itemId);
        if (item == null) {
            return;
        }
        itemBumpManager.bump(itemId, item.getKind(), new Community(item.getCommunityId()));
    }

    public void watchItem(@NonNull Item item) {
        addDisposable(api.watchItem(item.getCommunityId(), item.getIdentifier())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    setFollowing(item, true);
                    if (isViewAttached()) {
                        getView().updateItem(item, stash.indexOf(item));
                    }
                }, this::onActionError));
    }

    public void unwatchItem(@NonNull Item item) {
        addDisposable(api.unwatchItem(item.getCommunityId(), item.getIdentifier())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    setFollowing(item, false);
                    if (isViewAttached()) {
                        onItemUnwatched(item);
                    }
                }, this::onActionError));
    }

    /** The snackbar's undo after a watch: stop watching again. */
    public void undoWatch(@NonNull Item item) {
        unwatchItem(item);
    }

    /** The snackbar's undo after an unwatch: watch again. */
    public void undoUnwatch(@NonNull Item item) {
        watchItem(item);
    }

    /** The user stopped watching item; by default the list redraws it. */
    protected void onItemUnwatched(@NonNull Item item) {
        getView().updateItem(item, stash.indexOf(item));
    }

    /**
     * Stops watching every item the list has loaded, then reloads it: the list is empty unless
     * more watched items were left on later pages.
     */
    public void clearAllWatching() {
        List<String> ids = itemIds();
        if (ids.isEmpty()) {
            showEmptyState();
            return;
        }
        addDisposable(api.bulkItemsUnfollow(new ItemIds(ids.toArray(new String[0])))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshItems, this::onActionError));
    }

    /** The item is gone: the list drops it. */
    public void deleteItem(@NonNull String itemId) {
        if (stash.deleteItem(itemId)) {
            showStash();
        }
    }

    @Subscribe
    public void onEvent(ItemsBumpStatusChangeEvent event) {
        AndroidSchedulers.mainThread().scheduleDirect(this::showStash);
    }

    @Subscribe
    public void onEvent(ItemBumpStatusChangeEvent event) {
        if (stash.getItemById(event.getItemId()) != null) {
            AndroidSchedulers.mainThread().scheduleDirect(this::showStash);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemUpdatedEvent event) {
        EditResult result = event.getEditResult();
        if (result == null) {
            return;
        }
        if (result.isItemDeleted()) {
            deleteItem(result.getDeleteItemId());
        } else if (result.getUpdatedItem() != null && stash.updateItem(result.getUpdatedItem()) >= 0) {
            showStash();
        }
    }

    private void request(int requestedPage) {
        page = requestedPage;
        loading = true;
        if (isViewAttached()) {
            getView().setRefreshing(true);
        }
        if (pageRequest != null) {
            pageRequest.dispose();
        }
        pageRequest = addDisposable(createItemsRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onPageLoaded(requestedPage, (ItemsResponse) response),
                        this::onPageError));
    }

    private void onPageLoaded(int loadedPage, ItemsResponse response) {
        loading = false;
        List<Item> items = response.getItems() != null ? response.getItems() : Collections.emptyList();
        hasMore = !items.isEmpty() && response.hasNextPage();
        page = loadedPage + 1;
        if (loadedPage == FIRST_PAGE) {
            stash.clear();
        }

        List<Item> shown = new ArrayList<>();
        String sellerId = filter.getUserId();
        for (Item item : items) {
            if (sellerId.isEmpty() || (item.getUser() != null && sellerId.equals(item.getUser().getId()))) {
                shown.add(item);
            }
            Meta meta = item.meta;
            if (meta != null && meta.mActions != null && item.isOwnedByUser(userStore.getCurrentUserId())) {
                itemBumpManager.updateStatus(item, meta.mActions.mBump, meta.getNotBumpable(), false);
            }
        }
        if (priceAscending != null) {
            List<Item> all = new ArrayList<>(stash.getItemStash().getItems());
            all.addAll(shown);
            sortItems(all);
            stash.clear();
            shown = all;
        }
        stash.addPage(new ItemStash(shown, loadedPage), Collections.emptyList());

        if (!isViewAttached()) {
            return;
        }
        getView().setRefreshing(false);
        showStash();
    }

    private void onPageError(Throwable error) {
        Timber.e(error, "Error loading page %d of the user's items", page);
        loading = false;
        // Paging stops until the list is reloaded.
        hasMore = false;
        if (!isViewAttached()) {
            return;
        }
        getView().setRefreshing(false);
        if (stash.getCount() == 0) {
            getView().toggleEmptyView(true, R.string.profile_error_fetch_items);
        } else {
            getView().showMessage(application.getString(R.string.profile_error_fetch_items));
        }
    }

    private void onActionError(Throwable error) {
        Timber.e(error, "Error changing an item of the user's list");
        if (isViewAttached()) {
            getView().showMessage(application.getString(R.string.profile_error_item_action));
        }
    }

    /** The list shows the stash as it is now, or its empty state when it holds nothing. */
    private void showStash() {
        if (!isViewAttached()) {
            return;
        }
        if (stash.getCount() == 0 && !loading) {
            getView().showEmptyState();
        } else {
            getView().showAd(stash);
        }
    }

    private List<String> itemIds() {
        List<String> ids = new ArrayList<>();
        for (Item item : stash.getItemStash().getItems()) {
            ids.add(item.getIdentifier());
        }
        return ids;
    }

    private static void setFollowing(Item item, boolean following) {
        if (item.meta == null) {
            item.meta = new Meta();
        }
        if (item.meta.mStates == null) {
            item.meta.mStates = new Meta.States();
        }
        item.meta.mStates.mFollowing = following;
    }

    private void sortItems(List<Item> items) {
        if (priceAscending == null) {
            return;
        }
        Comparator<Item> byPrice = (a, b) -> priceOf(a).compareTo(priceOf(b));
        Collections.sort(items, priceAscending ? byPrice : Collections.reverseOrder(byPrice));
    }

    /** The item's price as a number; an item without one (free, a discussion) counts as 0. */
    private static BigDecimal priceOf(Item item) {
        String price = item.getPrice();
        if (price == null) {
            return BigDecimal.ZERO;
        }
        String digits = price.replaceAll("[^0-9.]", "");
        try {
            return digits.isEmpty() ? BigDecimal.ZERO : new BigDecimal(digits);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
