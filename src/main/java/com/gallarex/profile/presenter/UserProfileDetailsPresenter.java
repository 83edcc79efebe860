/*
 * Loads a profile's details page and keeps its counts current. On attach it subscribes to the
 * event bus and requests the user; on the signed-in user's own profile it also requests what they
 * may still post. Responses arrive on the main thread and are dropped once the view has detached.
 * Praise and item events trigger a second user request that only refreshes the two counts, and a
 * subscription event re-requests the posting details.
 */
package com.gallarex.profile.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.User;
import com.gallarex.model.response.UserPostingDetailsResponse;
import com.gallarex.praise.event.PraiseUpdatedEvent;
import com.gallarex.profile.view.UserProfileDetailsView;
import com.gallarex.subscriptions.event.PostItemAfterSubscriptionEvent;
import com.renlarex.hipyard.item.api.AddItemEvent;
import com.renlarex.hipyard.item.api.DeleteItemEvent;
import com.renlarex.hipyard.item.api.ItemUpdatedEvent;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The details page of a profile: the user's praise and item counts, response time,
 * verifications and about text, and on the signed-in user's own profile what they may still post.
 * Praises and items written, changed or deleted elsewhere reload the counts.
 */
public class UserProfileDetailsPresenter extends BasePresenter<UserProfileDetailsView> {

    @Inject
    GallaRexApi api;

    @Inject
    EventBus eventBus;

    @Inject
    UserStore userStore;

    private final String userId;

    public UserProfileDetailsPresenter(String userId) {
        this.userId = userId;
    }

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, UserProfileDetailsView view) {
        super.attachView(savedInstanceState, view);
        // The check keeps a second attach from registering this presenter twice, since EventBus
        // refuses a subscriber that is already registered. Registering before loading lets events
        // that arrive during the first request still trigger a reload.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        loadUser();
    }

    @Override
    public void detachView() {
        // The presenter is unregistered before the base detach, so no event handler starts a
        // request after the view is gone.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.detachView();
    }

    public boolean isOwnProfile() {
        return userStore.isCurrentUser(userId);
    }

    public String getUserId() {
        return userId;
    }

    private void loadUser() {
        // Loading stays on until the user response or its error arrives. The posting-details
        // request does not affect it.
        getView().setLoading(true);
        addDisposable(api.getUser(userId, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onUserLoaded(response.getUser()), this::onUserError));
        // Posting details exist only for the signed-in user, so other profiles skip the request. A
        // failure is only logged and leaves that part of the page unshown.
        if (isOwnProfile()) {
            addDisposable(api.getUserPostingDetails()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPostingDetailsLoaded,
                            error -> Timber.e(error, "Error fetching the user's posting details")));
        }
    }

    private void onUserLoaded(User user) {
        // The request outlives the view, so a response that arrives after detach is ignored.
        if (!isViewAttached()) {
            return;
        }
        UserProfileDetailsView view = getView();
        view.setLoading(false);
        view.showUserProfile(user);
        view.showUserSummary(user);
        view.showUserInfo(user);
    }

    private void onUserError(Throwable error) {
        Timber.e(error, "Error fetching the user's details");
        if (isViewAttached()) {
            getView().setLoading(false);
            // A null user tells the view the summary could not be loaded.
            getView().showUserSummary(null);
        }
    }

    private void onPostingDetailsLoaded(UserPostingDetailsResponse details) {
        // A response without a title shows nothing. A missing description or info is passed as an
        // empty string, so the view never receives null for them.
        if (!isViewAttached() || details.getTitle() == null) {
            return;
        }
        getView().showPostingDetails(details.getTitle(),
                details.getDescription() != null ? details.getDescription() : "",
                details.getInfo() != null ? details.getInfo() : "",
                details.getShowAction());
    }

    /** Reloads the counts, which a praise or an item changed. */
    private void reloadCounts() {
        // The whole user is fetched again, but only the praise and item counts are written back.
        // The rest of the page keeps what the first load showed.
        addDisposable(api.getUser(userId, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getView().setPraiseCount(response.getUser().getPraisesCount());
                        getView().setItemCount(response.getUser().itemsCount);
                    }
                }, error -> Timber.e(error, "Error reloading the user's counts")));
    }

    @Subscribe
    public void onEvent(PraiseUpdatedEvent event) {
        reloadCounts();
    }

    @Subscribe
    public void onEvent(AddItemEvent event) {
        // Only a successful add on the signed-in user's own profile reloads. Other profiles' item
        // counts are not changed by the viewer's own items.
        if (event.isSuccess() && isOwnProfile()) {
            reloadCounts();
        }
    }

    @Subscribe
    public void onEvent(DeleteItemEvent event) {
        // Deletes and updates reload on the own profile whatever the event reports, because the
        // event is not filtered by which user's item changed.
        if (isOwnProfile()) {
            reloadCounts();
        }
    }

    @Subscribe
    public void onEvent(ItemUpdatedEvent event) {
        if (isOwnProfile()) {
            reloadCounts();
        }
    }

    /** After a subscription the user may post again: what they may post is shown anew. */
    @Subscribe
    public void onEvent(PostItemAfterSubscriptionEvent event) {
        if (isOwnProfile()) {
            addDisposable(api.getUserPostingDetails()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPostingDetailsLoaded,
                            error -> Timber.e(error, "Error fetching the user's posting details")));
        }
    }
}
