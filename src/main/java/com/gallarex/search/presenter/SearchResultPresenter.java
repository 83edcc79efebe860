/*
 * Flips whether the user watches a found item. The current following flag picks the watch or
 * unwatch call. On success the new flag is written into the item's metadata and the item is handed
 * back to the view; on failure the error is logged and a fixed message is shown.
 */
package com.gallarex.search.presenter;

import androidx.annotation.NonNull;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.Item;
import com.gallarex.model.Meta;
import com.gallarex.search.view.SearchResultView;
import com.renlarex.hipyard.R;

import javax.inject.Inject;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * What the user does to a found item from the results: watch it or stop watching it.
 */
public class SearchResultPresenter extends BasePresenter<SearchResultView> {

    @Inject
    GallaRexApi api;

    /** Watches item, or stops watching it when the user watches it already. */
    public void toggleWatch(@NonNull Item item) {
        // Fixed before the request, so success stores exactly the requested state; for example, a
        // followed item sends unwatch and ends with mFollowing false.
        final boolean watch = !item.isFollowing();
        Completable request = watch
                ? api.watchItem(item.getCommunityId(), item.getIdentifier())
                : api.unwatchItem(item.getCommunityId(), item.getIdentifier());
        addDisposable(request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Absent metadata is created first so the flag can be stored.
                    if (item.meta == null) {
                        item.meta = new Meta();
                    }
                    if (item.meta.mStates == null) {
                        item.meta.mStates = new Meta.States();
                    }
                    item.meta.mStates.mFollowing = watch;
                    // A reply that arrives after the view has gone still updates the item, but
                    // leaves the view alone.
                    if (isViewAttached()) {
                        getView().updateItem(item);
                    }
                }, error -> {
                    Timber.e(error, "Error changing whether an item is watched");
                    if (isViewAttached()) {
                        getView().showError(R.string.search_error_watch);
                    }
                }));
    }
}
