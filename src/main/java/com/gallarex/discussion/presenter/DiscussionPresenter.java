/*
 * Loads a community's discussions page by page from GallaRexApi into an ItemAdStash that mixes in
 * banner ads, and hands that stash to a DiscussionView; Paginate drives paging through onLoadMore,
 * isLoading and hasLoadedAllItems. The fields nextPage, loading and hasMore are the paging state
 * that loadPage, refresh and disposePageRequest share. Each page's banners are created before its
 * request and join the stash only when the answer arrives. A like shows on its row at once and is
 * rolled back if the server call fails. EventBus events for bumps, edits, likes made elsewhere and
 * membership changes keep the list current, and all injected fields must be set before attachView.
 */
package com.gallarex.discussion.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.discussion.view.DiscussionView;
import com.gallarex.model.EditResult;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.ItemStash;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.paginate.Paginate;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.community.MembershipStatusChangeEvent;
import com.renlarex.hipyard.item.api.ItemUpdatedEvent;
import com.renlarex.hipyard.item.manager.ItemBumpStatusChangeEvent;
import com.renlarex.hipyard.item.manager.ItemMetaStatusChangeEvent;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * A community's discussions (text posts), newest first, a page at a time, with banner ads among
 * them; likes, opening one, and starting one for members of the community.
 */
public class DiscussionPresenter extends BasePresenter<DiscussionView> implements Paginate.Callbacks {

    /** Ads go after the third discussion, then after every eighth. */
    static final ItemAdStash.Offset AD_OFFSET = new ItemAdStash.Offset(3, 9);
    /** The server's page size for discussions. */
    static final int PAGE_SIZE = 20;
    /** ItemActivity's open options. */
    public static final int OPEN_AT_COMMENTS = -2;
    public static final int OPEN_DEFAULT = -3;

    /**
     * Package-private so DiscussionPresenter_MembersInjector can set them; attachView already uses
     * eventBus and userStore, so injection has to come first.
     */
    GallaRexApi gallaRexApi;
    UserStore userStore;
    EventTracker eventTracker;
    HipYardApplication application;
    EventBus eventBus;
    /**
     * When set, runOnMain uses it to move event handling onto the UI thread.
     */
    Activity activity;
    AdRequester adRequester;

    private String communityId;
    /**
     * Replaced by a new stash when page 1 arrives and extended for later pages; the view is handed
     * the same object through showDiscussions, so a replacement has to be shown again.
     */
    private ItemAdStash stash = new ItemAdStash(AD_OFFSET);
    /** Server pages start at 1. */
    private int nextPage = 1;
    /**
     * True while a page request is out; loadPage refuses a second one, and Paginate reads it
     * through isLoading.
     */
    private boolean loading;
    /**
     * Starts true so the first onLoadMore goes through; it turns false after an empty or last page
     * or after any failure, which stops Paginate until refresh sets it back.
     */
    private boolean hasMore = true;
    /**
     * The page request in flight, kept apart so refresh and detachView can cancel just this one.
     */
    @Nullable
    private Disposable pageRequest;

    public DiscussionPresenter(String communityId) {
        this.communityId = communityId;
    }

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, DiscussionView view) {
        super.attachView(savedInstanceState, view);
        // The check keeps a repeated attachView from registering twice, which EventBus would
        // reject with an exception.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        view.setAddDiscussionVisible(canPost());
        // The stash outlives the view, so a recreated view gets the loaded discussions at once;
        // before any load this is an empty stash.
        view.showDiscussions(stash);
    }

    @Override
    public void detachView() {
        // After this, events that arrive while no view exists are missed; disposePageRequest also
        // clears loading so the next attachView can load.
        eventBus.unregister(this);
        disposePageRequest();
        super.detachView();
    }

    @Override
    public void onDestroy() {
        // Banners are destroyed only here and when page 1 replaces the stash, not on detach,
        // because the stash keeps them for the next view.
        stash.destroyAds();
        super.onDestroy();
    }

    public String getCommunityId() {
        return communityId;
    }

    /** Shows the discussions of another community. */
    public void setCommunityId(String communityId) {
        // TextUtils.equals also treats two nulls as equal, so setting the same community, null
        // included, reloads nothing.
        if (TextUtils.equals(this.communityId, communityId)) {
            return;
        }
        this.communityId = communityId;
        if (isViewAttached()) {
            getView().setAddDiscussionVisible(canPost());
        }
        // refresh cancels a page still loading for the old community; the requestedCommunity check
        // in loadPage drops any answer that arrives anyway.
        refresh();
    }

    // ---- Paging -------------------------------------------------------------------------------

    @Override
    public void onLoadMore() {
        // nextPage is 1 until the first answer, so Paginate's first call loads the first page.
        loadPage(nextPage);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return !hasMore;
    }

    /** Loads the first page again. */
    public void refresh() {
        // Cancelling first also clears loading; without that, the guard in loadPage would drop
        // this reload while an older page is pending.
        disposePageRequest();
        nextPage = 1;
        hasMore = true;
        loadPage(1);
    }

    private void loadPage(final int page) {
        // No request without a community or a view; the answer handlers check isViewAttached again
        // because the view may go away while the request runs.
        if (loading || TextUtils.isEmpty(communityId) || !isViewAttached()) {
            return;
        }
        loading = true;
        // Captured so an answer for a community that was replaced meanwhile can be recognised and
        // dropped.
        final String requestedCommunity = communityId;
        // For page 1 a fresh ItemAdStash counts the banners, since the current stash is about to
        // be replaced and its ad positions no longer apply; later pages count from the stash they
        // extend.
        ItemAdStash counter = page == 1 ? new ItemAdStash(AD_OFFSET) : stash;
        // Banners are created before the request, PAGE_SIZE rows' worth of ad slots as the counter
        // places them, so they can load while the page is fetched.
        final List<AdManagerAdView> ads = createBannerAds(counter.getNumBannersToLoad(PAGE_SIZE));
        pageRequest = gallaRexApi.fetchDiscussionFeed(communityId, page)
                .observeOn(AndroidSchedulers.mainThread())
                // A request cancelled before its answer leaves its banner views unused.
                .doOnDispose(() -> {
                    for (AdManagerAdView ad : ads) {
                        ad.destroy();
                    }
                })
                .subscribe(response -> {
                    loading = false;
                    // loading is cleared before this check, so a stale answer cannot block loads
                    // for the new community.
                    if (!requestedCommunity.equals(communityId)) {
                        return;
                    }
                    // A missing item list is treated as an empty page.
                    List<Item> items = response.getItems() != null ? response.getItems() : Collections.<Item>emptyList();
                    // The items are copied into a new list that the stash keeps.
                    ItemStash pageStash = new ItemStash(new ArrayList<>(items), page);
                    if (page == 1) {
                        // The old stash's banners are destroyed before the stash holding them is
                        // dropped.
                        stash.destroyAds();
                        stash = new ItemAdStash(AD_OFFSET, pageStash, ads);
                    } else {
                        stash.addPage(pageStash, ads);
                    }
                    // An empty page ends paging even when the server reports a next page, so
                    // Paginate cannot keep asking for empty pages.
                    hasMore = response.hasNextPage() && !items.isEmpty();
                    // Example: an answer to page 1 sets nextPage to 2, and the next onLoadMore
                    // asks for page 2.
                    nextPage = page + 1;
                    if (isViewAttached()) {
                        DiscussionView view = getView();
                        view.setRefreshing(false);
                        view.showRetry(false);
                        view.showDiscussions(stash);
                        view.showEmptyState(stash.getCount() == 0);
                    }
                }, throwable -> {
                    loading = false;
                    // A failure stops paging; only refresh (pull to refresh, the retry button or
                    // an event) sets hasMore back to true.
                    hasMore = false;
                    // These banners never reached the stash, so nothing else would destroy them.
                    for (AdManagerAdView ad : ads) {
                        ad.destroy();
                    }
                    Timber.d(throwable, "Discussions page %d failed", page);
                    if (isViewAttached()) {
                        getView().setRefreshing(false);
                        // With discussions already on screen a short message is enough; with none,
                        // the retry panel takes the list's place.
                        if (stash.getCount() > 0) {
                            getView().showLoadMoreError();
                        } else {
                            getView().showRetry(true);
                        }
                    }
                });
        addDisposable(pageRequest);
    }

    private List<AdManagerAdView> createBannerAds(int count) {
        // The banners use the discussions ad unit and userStore's current community.
        return adRequester.createBannerAds(count, R.string.banner_ad_unit_discussions_rect, userStore.getCurrentCommunity());
    }

    private void disposePageRequest() {
        if (pageRequest != null) {
            pageRequest.dispose();
            pageRequest = null;
        }
        // loading is reset even when no request was pending, so a refresh after this can always
        // start a load.
        loading = false;
    }

    // ---- Actions ------------------------------------------------------------------------------

    public void onItemAction(Item discussion, int action) {
        if (isViewAttached()) {
            // Any action other than OPEN_AT_COMMENTS opens the discussion with OPEN_DEFAULT.
            getView().openDiscussion(discussion, action == OPEN_AT_COMMENTS ? OPEN_AT_COMMENTS : OPEN_DEFAULT);
        }
    }

    public void onUserClicked(User user) {
        // A row whose user is null opens nothing.
        if (isViewAttached() && user != null) {
            getView().openUserProfile(user);
        }
    }

    /** Likes discussion (or takes the like back); the row shows the change at once. */
    public void onLikeToggled(final Item discussion, final boolean like) {
        if (discussion == null) {
            return;
        }
        // before and after let a failure restore exactly what the row showed; example: 5 likes and
        // a like gives 6, while 0 likes and an unlike gives max(0, -1) = 0.
        final int before = discussion.getLikesCount();
        final int after = Math.max(0, before + (like ? 1 : -1));
        if (isViewAttached()) {
            getView().updateLikeState(discussion.getIdentifier(), like, after);
        }
        // The discussion's own community is used when it carries one; the presenter's community is
        // the fallback.
        String itemCommunity = discussion.getCommunityId() != null ? discussion.getCommunityId() : communityId;
        // On success the change is posted on the EventBus, which this presenter also receives in
        // onEvent(ItemMetaStatusChangeEvent); the row already shows that state, so the repeat
        // leaves it unchanged.
        addDisposable((like ? gallaRexApi.likeItem(itemCommunity, discussion.getIdentifier())
                : gallaRexApi.unlikeItem(itemCommunity, discussion.getIdentifier()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> eventBus.post(new ItemMetaStatusChangeEvent(discussion.getIdentifier(),
                                ItemMetaStatusChangeEvent.ItemMetaStatusChangeType.LIKE_STATUS_CHANGE, like, after)),
                        throwable -> {
                            Timber.d(throwable, "Like of %s failed", discussion.getIdentifier());
                            if (isViewAttached()) {
                                // Roll back to what the row showed before the tap: the opposite
                                // like flag and the old count.
                                getView().updateLikeState(discussion.getIdentifier(), !like, before);
                                getView().showMessage(R.string.global_generic_error);
                            }
                        }));
    }

    public void onAddDiscussionClicked() {
        if (!isViewAttached()) {
            return;
        }
        // canPost is checked again at tap time because membership can change after the button's
        // visibility was set.
        if (canPost()) {
            getView().openPostDiscussion(communityId);
        } else {
            getView().showMessage(R.string.discussions_members_only);
        }
    }

    public void onGoBackToTopClicked() {
        // The tap is tracked even when no view is attached.
        eventTracker.trackDiscussionBackToTop();
        if (isViewAttached()) {
            getView().scrollToTop();
        }
    }

    /** Only active members of the community start discussions. */
    private boolean canPost() {
        User user = userStore.getUser();
        // The anonymous user and a missing community count the same as no user.
        if (user == null || User.anonymousUser().equals(user) || communityId == null) {
            return false;
        }
        Membership membership = user.findUserMembership(communityId);
        // No membership, or any status other than ACTIVE, means no posting.
        return membership != null && membership.getStatus() == Membership.Status.ACTIVE;
    }

    // ---- Events -------------------------------------------------------------------------------

    /** A bumped discussion moves up: the list is loaded again. */
    @Subscribe
    public void onEvent(ItemBumpStatusChangeEvent event) {
        // Only a successful bump of a discussion already in the list reloads; this handler runs on
        // the poster's thread (EventBus's default), so refresh is sent to the main thread.
        if (event.getType() == ItemBumpStatusChangeEvent.ItemBumpStatusChangeType.BUMP_SUCCESS
                && stash.getItemById(event.getItemId()) != null) {
            runOnMain(this::refresh);
        }
    }

    /** A discussion was edited, deleted or posted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemUpdatedEvent event) {
        // Delivered on the main thread (ThreadMode.MAIN), so the view is used directly without
        // runOnMain.
        EditResult result = event.getEditResult();
        if (result == null || !isViewAttached()) {
            return;
        }
        if (result.isItemDeleted()) {
            // A deletion is handed to the view by id, and the empty state is then set from the
            // stash's count.
            getView().removeDiscussion(result.getDeleteItemId());
            getView().showEmptyState(stash.getCount() == 0);
            return;
        }
        Item updated = result.getUpdatedItem();
        // Edits of non-discussion items are ignored here.
        if (updated == null || !updated.isDiscussion()) {
            return;
        }
        // A discussion already in the list is updated in place; one not in it is prepended only if
        // it belongs to this community, which is how a newly posted discussion appears without a
        // reload.
        if (stash.getItemById(updated.getIdentifier()) != null) {
            getView().updateDiscussion(updated);
        } else if (communityId != null && communityId.equals(updated.getCommunityId())) {
            getView().prependDiscussion(updated);
            getView().showEmptyState(false);
        }
    }

    /** A like made elsewhere (the discussion's own screen) shows here too. */
    @Subscribe
    public void onEvent(ItemMetaStatusChangeEvent event) {
        // event.state and event.count are what the other screen set; likes of discussions not in
        // this list are ignored.
        if (event.type != ItemMetaStatusChangeEvent.ItemMetaStatusChangeType.LIKE_STATUS_CHANGE
                || stash.getItemById(event.itemId) == null) {
            return;
        }
        runOnMain(() -> {
            if (isViewAttached()) {
                getView().updateLikeState(event.itemId, event.state, event.count);
            }
        });
    }

    /** Joining or leaving this community changes who may post and what shows. */
    @Subscribe
    public void onEvent(MembershipStatusChangeEvent event) {
        // Events for other communities are dropped before any thread switch.
        if (communityId == null || !communityId.equals(event.getCommunityId())) {
            return;
        }
        runOnMain(() -> {
            if (isViewAttached()) {
                getView().setAddDiscussionVisible(canPost());
                // The feed is reloaded too, since the class's own note says membership changes
                // what shows.
                refresh();
            }
        });
    }

    /**
     * Uses the injected activity's runOnUiThread when there is one, otherwise RxAndroid's
     * main-thread scheduler.
     */
    private void runOnMain(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(runnable);
        }
    }
}
