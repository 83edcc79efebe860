package com.renlarex.hipyard.item.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.api.ItemUpdatedEvent;
import com.renlarex.hipyard.item.manager.ItemBumpManager;
import com.renlarex.hipyard.item.view.ItemActivityView;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.item.details.presenter.ItemDetailsPresenter;
import com.gallarex.item.policy.ItemFetchingPolicy;
import com.gallarex.model.Item;
import com.gallarex.model.ItemStash;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * Drives the item pager: loads further pages of the list through the fetching policy when the
 * last page is reached, tracks paging, keeps the bump status of the shown items current and owns
 * the presenters of its pages.
 */
public class ItemActivityPresenter extends BasePresenter<ItemActivityView> {

    Activity activity;

    GallaRexApi api;

    HipYardApplication application;

    EventBus bus;

    ItemBumpManager itemBumpManager;

    EventTracker eventTracker;

    private final ItemFetchingPolicy fetchingPolicy;
    private final List<ItemDetailsPresenter> itemPresenters = new ArrayList<>();
    private int itemCount;
    private boolean loadingPage;
    /** The highest page requested so far, so a page is requested once. */
    private int lastRequestedPage;

    public ItemActivityPresenter(ItemFetchingPolicy fetchingPolicy, int itemCount) {
        this.fetchingPolicy = fetchingPolicy;
        this.itemCount = itemCount;
        initialized = true;
    }

    @Override
    public void attachView(Bundle savedInstanceState, ItemActivityView view) {
        super.attachView(savedInstanceState, view);
    }

    /** The presenter of a page; it is destroyed with this one. */
    public void addItemPresenter(ItemDetailsPresenter presenter) {
        if (!itemPresenters.contains(presenter)) {
            itemPresenters.add(presenter);
        }
    }

    /**
     * Loads page of the list when the policy says one exists and it isn't requested yet; the
     * items reach the view through onItemsLoaded.
     */
    public void loadPage(int page) {
        if (loadingPage || page <= lastRequestedPage || !fetchingPolicy.hasNextPage()) {
            return;
        }
        loadingPage = true;
        lastRequestedPage = page;
        addDisposable(fetchingPolicy.fetchPage(api, page)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loadingPage = false)
                .subscribe(response -> {
                    fetchingPolicy.setHasNextPage(response.hasNextPage());
                    List<Item> items = response.getItems() != null ? response.getItems() : new ArrayList<>();
                    if (!items.isEmpty() && isViewAttached()) {
                        itemCount += items.size();
                        getView().onItemsLoaded(new ItemStash(items, page));
                    }
                }, error -> {
                    Timber.w(error, "Loading page %d of items failed", page);
                    // Let a later swipe to the end try this page again.
                    lastRequestedPage = page - 1;
                    if (isViewAttached()) {
                        getView().showMessage(R.string.items_fetching_failed);
                    }
                }));
    }

    /** The user swiped to the next item. */
    public void trackNextItem(int breadcrumb) {
        eventTracker.trackNavigateNextItem(breadcrumb);
    }

    /** The user swiped to the previous item. */
    public void trackPreviousItem(int breadcrumb) {
        eventTracker.trackNavigatePreviousItem(breadcrumb);
    }

    /** Called every second with the ids of the pages alive now: their bump status is refreshed. */
    public void updateVisibleItems(List itemIds) {
        List<String> ids = new ArrayList<>();
        for (Object id : itemIds) {
            ids.add(String.valueOf(id));
        }
        itemBumpManager.refreshStatuses(ids);
    }

    /** Tells the other screens that an item was changed or deleted here. */
    public void postItemUpdated(ItemUpdatedEvent event) {
        bus.post(event);
    }

    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onDestroy() {
        for (ItemDetailsPresenter presenter : itemPresenters) {
            presenter.onDestroy();
        }
        itemPresenters.clear();
        super.onDestroy();
    }
}
