/*
 * Loads the categories the signed-in user follows and lets one be unfollowed, keeping a private
 * list that both operations change. Attaching a view starts a load. Every change hands the view a
 * fresh copy of the list, never the list itself, so the view cannot alter it. Results are observed
 * on the main thread and update the list even with no view attached; only the view calls are
 * skipped then.
 */
package com.gallarex.member.following.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.member.following.view.FollowedCategoriesView;
import com.gallarex.model.Community;
import com.gallarex.model.FollowedCategory;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The categories the signed-in user follows: their new items reach the user. A category can be
 * unfollowed from here.
 */
public class FollowedCategoriesPresenter extends BasePresenter<FollowedCategoriesView> {

    @Inject
    GallaRexApi api;

    @Inject
    UserStore userStore;

    @Inject
    EventTracker eventTracker;

    /**
     * Mirror of the last server response minus the categories unfollowed since; changed only in
     * main-thread callbacks.
     */
    private final List<FollowedCategory> categories = new ArrayList<>();

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, FollowedCategoriesView view) {
        super.attachView(savedInstanceState, view);
        loadCategories();
    }

    public void loadCategories() {
        // No isViewAttached check here, so loadCategories must run while a view is attached, as it
        // does from attachView and the swipe listener.
        getView().setLoading(true);
        addDisposable(api.getFollowedCategories(userStore.getCurrentUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Clear then add, so a reload replaces rather than appends; a null list from
                    // the server leaves it empty.
                    categories.clear();
                    if (response.getCategories() != null) {
                        categories.addAll(response.getCategories());
                    }
                    if (isViewAttached()) {
                        getView().setLoading(false);
                        getView().showCategories(new ArrayList<>(categories));
                    }
                }, error -> {
                    Timber.e(error, "Error fetching followed categories");
                    if (isViewAttached()) {
                        getView().setLoading(false);
                        getView().showError(R.string.following_error_fetch);
                    }
                }));
    }

    /** Stops following category in the current community; the list drops it once the server agrees. */
    public void unfollowCategory(@NonNull FollowedCategory category) {
        Community community = userStore.getCurrentCommunity();
        // With no current community there is nothing to unfollow in, so the call returns before
        // tracking or any request.
        if (community == null) {
            return;
        }
        eventTracker.trackViewCategoryUnfollowClick();
        addDisposable(api.unfollowCategory(community.getId(), category.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Removes the first element equal to category; the view is then redrawn from
                    // the remaining list.
                    categories.remove(category);
                    if (isViewAttached()) {
                        getView().showCategories(new ArrayList<>(categories));
                    }
                }, error -> {
                    Timber.e(error, "Error unfollowing a category");
                    if (isViewAttached()) {
                        getView().showError(R.string.following_error_unfollow);
                    }
                }));
    }
}
