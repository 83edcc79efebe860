/*
 * When the view attaches, shows the recent searches and loads the users involved with the item.
 * Typing replaces that list with a member search, and an empty or blank query goes back to the
 * involved users. pendingSearch holds the latest request so the next keystroke can cancel it
 * before starting another. Results and errors are delivered on the main thread and reach the view
 * only while it is attached. A failed request shows an empty list, not an error.
 */
package com.gallarex.item.choosebuyer.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.item.choosebuyer.view.ChooseBuyerView;
import com.gallarex.search.manager.RecentSearchManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Finds the buyer of an item: first the users involved with it (who commented, showed interest or
 * wrote to the seller), then any member of the community by name.
 */
public class ChooseBuyerPresenter extends BasePresenter<ChooseBuyerView> {

    /**
     * Set from outside after construction; both this and recentSearchManager are read from
     * attachView onward.
     */
    GallaRexApi api;

    RecentSearchManager recentSearchManager;

    private final String communityId;
    private final String itemId;
    private Disposable pendingSearch;

    public ChooseBuyerPresenter(String communityId, String itemId) {
        this.communityId = communityId;
        this.itemId = itemId;
        initialized = true;
    }

    @Override
    public void attachView(Bundle savedInstanceState, ChooseBuyerView view) {
        super.attachView(savedInstanceState, view);
        // Recent searches are shown before the network call starts.
        view.updateRecentSearches(recentSearchManager.getRecentSearches());
        loadSuggestedUsers();
    }

    public void loadSuggestedUsers() {
        // The loading flag goes to the view right away. The callbacks below check isViewAttached
        // because they can arrive after the view has gone.
        getView().setSearchLoading(true);
        // The involved-users call delivers a whole response object, whereas the search path hands
        // over a plain list.
        pendingSearch = addDisposable(api.getUsersInvolvedWithItem(communityId, itemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getView().setSearchLoading(false);
                        getView().showSuggestedUsersResponse(response);
                    }
                }, error -> {
                    if (isViewAttached()) {
                        getView().setSearchLoading(false);
                        getView().showSuggestedUsers(java.util.Collections.emptyList());
                    }
                }));
    }

    /** Searches members by name as the user types; an empty query goes back to the suggestions. */
    public void onQueryChanged(String query) {
        // Cancels the previous request so a slower, older response cannot overwrite newer results.
        if (pendingSearch != null) {
            pendingSearch.dispose();
            pendingSearch = null;
        }
        // A whitespace-only query such as "   " counts as empty.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            loadSuggestedUsers();
            return;
        }
        getView().setSearchLoading(true);
        // The query is sent trimmed, and the final true is passed to the API as is.
        pendingSearch = addDisposable(api.searchMembers(communityId, itemId, query.trim(), true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    if (isViewAttached()) {
                        getView().setSearchLoading(false);
                        getView().showSuggestedUsers(users);
                    }
                }, error -> {
                    if (isViewAttached()) {
                        getView().setSearchLoading(false);
                        getView().showSuggestedUsers(java.util.Collections.emptyList());
                    }
                }));
    }

    /** The user submitted query: it joins the recent searches. */
    public void onQuerySubmitted(String query) {
        // A null or empty submission is not stored.
        if (!TextUtils.isEmpty(query)) {
            recentSearchManager.addSearch(query.trim());
            if (isViewAttached()) {
                getView().updateRecentSearches(recentSearchManager.getRecentSearches());
            }
        }
        // A submission also runs the search, so the list matches the submitted text.
        onQueryChanged(query);
    }
}
