/*
 * Pages through the members the signed-in user follows, 25 at a time, acting as the Paginate
 * callbacks so scrolling asks for more. The fields page, loading and hasMore decide each request:
 * loadPage runs only with no request in flight, a success advances page and sets hasMore, and an
 * error stops paging until refresh resets all three. The members list survives a detach and
 * reattach, and attachView redraws it without a new request. An unfollowed member leaves the list
 * once the server confirms.
 */
package com.gallarex.member.following.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.member.following.view.FollowedMembersView;
import com.gallarex.model.User;
import com.paginate.Paginate;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * The members the signed-in user follows, a page at a time as the list scrolls. A member can be
 * unfollowed from here.
 */
public class FollowedMembersPresenter extends BasePresenter<FollowedMembersView> implements Paginate.Callbacks {

    private static final int PAGE_SIZE = 25;

    @Inject
    GallaRexApi api;

    @Inject
    UserStore userStore;

    @Inject
    EventTracker eventTracker;

    private final List<User> members = new ArrayList<>();
    /**
     * Next page to ask for, counting from 1; only a successful response moves it forward.
     */
    private int page = 1;
    /**
     * True while a page request is in flight; Paginate reads it through isLoading, and loadPage
     * uses it to drop overlapping calls.
     */
    private boolean loading;
    private boolean hasMore = true;
    /**
     * The latest page request, kept so refresh can cancel it before starting over.
     */
    private Disposable pageRequest;

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, FollowedMembersView view) {
        super.attachView(savedInstanceState, view);
        // An empty list is not drawn here; the first page comes from Paginate or refresh.
        if (!members.isEmpty()) {
            view.showMembers(new ArrayList<>(members));
        }
    }

    /** Loads the list again from its first page. */
    public void refresh() {
        if (pageRequest != null) {
            // Cancelling stops a late response for the old paging run from being merged after the
            // reset.
            pageRequest.dispose();
        }
        // The disposed request will never clear loading, so it is cleared here or loadPage would
        // return at once.
        loading = false;
        page = 1;
        hasMore = true;
        loadPage();
    }

    @Override
    public void onLoadMore() {
        loadPage();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return !hasMore;
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        // Captured so the callbacks use the page actually asked for, even if refresh resets page
        // before they run.
        final int requested = page;
        if (isViewAttached()) {
            getView().setLoading(true);
        }
        pageRequest = addDisposable(api.getFollowedMembers(userStore.getCurrentUserId(), requested, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    loading = false;
                    List<User> users = response.getUsers() != null ? response.getUsers() : new ArrayList<>();
                    // Page 1 replaces the list, so a refresh keeps the old members on screen until
                    // the new ones arrive; later pages append.
                    if (requested == 1) {
                        members.clear();
                    }
                    members.addAll(users);
                    // A full page or the server's next-page flag keeps paging on: 25 users sets
                    // hasMore even if hasNextPage is false, while 10 users with the flag false
                    // ends it.
                    hasMore = users.size() == PAGE_SIZE || response.hasNextPage();
                    page = requested + 1;
                    if (isViewAttached()) {
                        getView().setLoading(false);
                        getView().showMembers(new ArrayList<>(members));
                    }
                }, error -> {
                    Timber.e(error, "Error fetching followed members");
                    loading = false;
                    // Paging stops until the list is reloaded.
                    hasMore = false;
                    if (isViewAttached()) {
                        getView().setLoading(false);
                        getView().showError(R.string.following_error_fetch);
                    }
                }));
    }

    /** Stops following member; the list drops them once the server agrees. */
    public void unfollowMember(@NonNull User member) {
        eventTracker.trackUnfollowMemberClick();
        addDisposable(api.unfollowUser(member.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The list is redrawn only after the server accepts; on error it stays as it
                    // was.
                    members.remove(member);
                    if (isViewAttached()) {
                        getView().showMembers(new ArrayList<>(members));
                    }
                }, error -> {
                    Timber.e(error, "Error unfollowing a member");
                    if (isViewAttached()) {
                        getView().showError(R.string.following_error_unfollow);
                    }
                }));
    }
}
