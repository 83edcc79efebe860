/*
 * Loads a notification group's items page by page through NotificationItemsFetchingPolicy and
 * collects them in items. After every successful page it stores a copy of the list as an ItemStash
 * in DataRepository under a new tag, then passes that tag and the policy to the view through
 * showFetchState. attachView starts the first load only when no items are held; otherwise it shows
 * the held ones again. refresh and loadMore both go through fetch, and loading and page stop
 * loadMore from overlapping or running too early. onDestroy removes the last stored stash.
 */
package com.gallarex.notification.items.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.Item;
import com.gallarex.model.ItemStash;
import com.gallarex.model.response.ItemsResponse;
import com.gallarex.notification.items.NotificationItemsFetchingPolicy;
import com.gallarex.notification.items.view.NotificationItemsView;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.repository.DataRepository;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * The items of one notification group (new items in a followed category, or by a followed
 * member), page by page. The loaded items are kept in DataRepository under a tag, so the item
 * screen can page through them; a group of a single item opens it straight away.
 */
public class NotificationItemsPresenter extends BasePresenter<NotificationItemsView> {

    /**
     * The full key is this prefix, the group id, "_" and the current time in milliseconds, e.g.
     * group 42 gives "NotificationItemsFetchTag42_" followed by the millis.
     */
    static final String FETCH_TAG_PREFIX = "NotificationItemsFetchTag";

    @Inject
    GallaRexApi api;

    @Inject
    DataRepository repository;

    private final long notificationGroupId;
    /**
     * Holds the has-next-page state, set from each response. The same instance is handed to the
     * view, which passes it on when it opens the item screen.
     */
    private final NotificationItemsFetchingPolicy fetchingPolicy;
    private final List<Item> items = new ArrayList<>();
    /**
     * Number of the last page loaded; stays 0 until the first page arrives, and loadMore checks
     * for that.
     */
    private int page;
    /**
     * Set by fetch and cleared in doFinally, which runs on success, error or dispose.
     */
    private boolean loading;
    private Disposable pageRequest;
    private String fetchTag;

    public NotificationItemsPresenter(long notificationGroupId) {
        this.notificationGroupId = notificationGroupId;
        this.fetchingPolicy = new NotificationItemsFetchingPolicy(notificationGroupId);
    }

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, NotificationItemsView view) {
        super.attachView(savedInstanceState, view);
        // An empty list means no page has loaded yet, or the loaded pages were empty. Page 1 is
        // loaded with update false, which allows the single-item jump in onPageLoaded.
        if (items.isEmpty()) {
            view.setProgressVisible(true);
            fetch(1, false);
        } else {
            view.showStash(currentStash());
        }
    }

    /** Pull to refresh: the first page again. */
    public void refresh() {
        if (getView() != null) {
            getView().setRefreshing(true);
        }
        // Cancels a request still running, such as a loadMore of page 3, so it cannot append its
        // items after the refreshed page 1 has cleared the list.
        if (pageRequest != null) {
            pageRequest.dispose();
        }
        fetch(1, true);
    }

    public void loadMore() {
        // page > 0 means the first page has arrived; without that check a scroll during the first
        // load could ask for page 1 twice.
        if (!loading && fetchingPolicy.hasNextPage() && page > 0) {
            if (getView() != null) {
                getView().setLoading(true);
            }
            fetch(page + 1, true);
        }
    }

    private void fetch(final int pageToLoad, final boolean update) {
        loading = true;
        // The Disposable is kept in pageRequest so refresh can cancel it. Results are observed on
        // the main thread, so items, page and the view are only touched there.
        pageRequest = addDisposable(fetchingPolicy.fetchPage(api, pageToLoad)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loading = false)
                .subscribe(response -> onPageLoaded(pageToLoad, update, response), e -> {
                    // On failure items, page and the policy stay as they were, so a later loadMore
                    // asks for the same page again.
                    Timber.e(e, "Loading items of notification %d failed", notificationGroupId);
                    if (getView() != null) {
                        getView().setProgressVisible(false);
                        getView().setRefreshing(false);
                        getView().setLoading(false);
                        getView().showErrorMessage(R.string.notification_items_load_error);
                    }
                }));
    }

    private void onPageLoaded(int loadedPage, boolean update, ItemsResponse response) {
        // A null item list counts as an empty page, so page and has-next-page are still updated.
        final List<Item> pageItems = response.getItems() == null ? new ArrayList<>() : response.getItems();
        // Page 1, whether the first load or a refresh, replaces the list; later pages are
        // appended.
        if (loadedPage == 1) {
            items.clear();
        }
        items.addAll(pageItems);
        page = loadedPage;
        fetchingPolicy.setHasNextPage(response.hasNextPage());

        // currentStash copies items, so pages appended later do not change a stash already stored
        // or shown.
        final ItemStash stash = currentStash();
        // The previous stash is removed before a new key is made, so this presenter keeps at most
        // one entry in the repository.
        if (fetchTag != null) {
            repository.remove(fetchTag);
        }
        fetchTag = FETCH_TAG_PREFIX + notificationGroupId + "_" + System.currentTimeMillis();
        repository.put(fetchTag, stash);

        final NotificationItemsView view = getView();
        // The repository and fields are updated even with no view attached, so a view attached
        // later gets the items through attachView.
        if (view == null) {
            return;
        }
        view.setProgressVisible(false);
        view.setRefreshing(false);
        view.setLoading(false);
        if (items.isEmpty()) {
            view.setEmptyVisible(true);
            view.showEmptyState();
            return;
        }
        view.setEmptyVisible(false);
        // The screen jumps straight to the item only on the first load (update false) of page 1
        // that holds exactly one item with no next page. A refresh that returns one item keeps the
        // grid.
        if (loadedPage == 1 && items.size() == 1 && !fetchingPolicy.hasNextPage() && !update) {
            view.showItem(items.get(0));
            return;
        }
        if (update) {
            view.showStashUpdate(stash);
        } else {
            view.showStash(stash);
        }
        view.showFetchState(items.size(), fetchingPolicy, fetchTag);
    }

    private ItemStash currentStash() {
        return new ItemStash(new ArrayList<>(items), page);
    }

    @Override
    public void onDestroy() {
        // Drops the stash kept for the item screen; fetchTag is cleared so it is not removed
        // twice.
        if (fetchTag != null) {
            repository.remove(fetchTag);
            fetchTag = null;
        }
        super.onDestroy();
    }
}
