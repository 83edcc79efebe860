/*
 * Drives the community feed screen. loadPage zips a feed page, a batch of banner ads, the popular
 * items and the auction sales into one response, and onPageLoaded folds that response into an
 * ItemAdStash, which the view renders. The pagination library polls onLoadMore, isLoading and
 * hasLoadedAllItems, so loading, hasMore and nextPage are the state it shares with refresh and
 * reset. Page 1 replaces the stash, tips, popular items and sales; later pages only add to the
 * stash. onViewCreated must attach the view before any page loads, because loadPage refuses to run
 * without one.
 */
package com.gallarex.feed.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.feed.view.FeedView;
import com.gallarex.maxsold.MaxsoldFeedInjectionService;
import com.gallarex.model.Community;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.ItemStash;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.gallarex.model.internal.FeedHeader;
import com.gallarex.model.response.FeedAdMaxsoldResponse;
import com.gallarex.model.response.FeedResponse;
import com.gallarex.model.response.ItemsResponse;
import com.gallarex.model.response.MaxsoldSale;
import com.gallarex.util.SharedPrefsUtil;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.paginate.Paginate;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.MembershipValidator;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.member.event.OnUserObjectChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * The community feed: the community's items newest first, a page at a time as the member
 * scrolls, with banner ads among them, and on the first page the admins' tips, the popular items
 * and nearby auction sales. It also runs the post button and its two extra buttons (customize the
 * feed, show or hide the popular items).
 */
public class FeedPresenter extends BasePresenter<FeedView> implements Paginate.Callbacks {

    /** Items a page. */
    static final int PAGE_SIZE = 24;
    /**
     * Count fetched with the first page and when the items are shown again; "see all" asks for
     * POPULAR_ITEMS_ALL_COUNT instead.
     */
    static final int POPULAR_ITEMS_COUNT = 8;
    static final int POPULAR_ITEMS_ALL_COUNT = 24;
    /** Ads go after the first 6 items, then after every 12 more (whole rows of two). */
    static final ItemAdStash.Offset AD_OFFSET = new ItemAdStash.Offset(6, 13);

    /**
     * Bundle keys: only the community id and the popular-items toggle survive recreation, while
     * the pages, stash and tips are not saved.
     */
    private static final String STATE_COMMUNITY_ID = "feedCommunityId";
    private static final String STATE_POPULAR_VISIBLE = "feedPopularVisible";

    /**
     * Package-visible and filled from outside; activity may be null, and every use of it checks
     * for that first.
     */
    Activity activity;
    AdRequester adRequester;
    GallaRexApi api;
    HipYardApplication application;
    EventBus eventBus;
    MaxsoldFeedInjectionService maxsoldService;
    SharedPrefsUtil prefs;
    EventTracker eventTracker;
    UserStore userStore;

    /**
     * Changed by setCommunityId, onCommunityLoaded and a restored state; each page request
     * captures it so that a late answer for another id is dropped.
     */
    private String communityId;
    /**
     * Set only when UserStore's current community has this feed's id; while it is null the status
     * bar is hidden and there is no welcome header row.
     */
    @Nullable
    private Community community;
    /** Server pages start at 1. */
    private int nextPage = 1;
    /**
     * True while a page request runs, and loadPage refuses to start another while it is set; both
     * result handlers and disposePageRequest clear it.
     */
    private boolean loading;
    /**
     * Turned false by an empty page, by a page with no next one, or by a failure; paging then
     * stops until refresh or reset.
     */
    private boolean hasMore = true;
    /**
     * Only the latest page request is kept here, so refresh and detachView can cancel it.
     */
    @Nullable
    private Disposable pageRequest;
    /**
     * Items and banner ads of every loaded page; page 1 builds a new one after destroying the old
     * one's ads.
     */
    @Nullable
    private ItemAdStash stash;
    @Nullable
    private FeedResponse.AdminTips adminTips;
    /**
     * Once set, later first pages neither ask for tips (fetchFeed's last argument) nor keep any
     * that still arrive; only reset clears it.
     */
    private boolean adminTipsDismissed;
    private boolean fabOpen;
    /**
     * Defaults to shown and is restored from the saved state.
     */
    private boolean popularVisible = true;
    /**
     * Null until something is fetched; showPopularItems fetches again when this is null or empty.
     */
    @Nullable
    private List<Item> popularItems;
    private List<MaxsoldSale> sales = Collections.emptyList();

    public FeedPresenter(String communityId) {
        this.communityId = communityId;
    }

    /**
     * The saved id replaces the constructor's id only when it is non-empty, and it must be
     * restored before attachView so that the first load uses it.
     */
    public void onViewCreated(@Nullable Bundle savedInstanceState, FeedView view) {
        if (savedInstanceState != null) {
            String savedId = savedInstanceState.getString(STATE_COMMUNITY_ID);
            if (!TextUtils.isEmpty(savedId)) {
                communityId = savedId;
            }
            popularVisible = savedInstanceState.getBoolean(STATE_POPULAR_VISIBLE, popularVisible);
        }
        attachView(savedInstanceState, view);
        // EventBus throws when an object registers twice, so a recreated view checks first.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        // The extra buttons always start closed on a new view, whatever they were before.
        fabOpen = false;
        view.setCustomizeFeedFabVisible(false);
        view.setPopularItemsFabVisible(false);
    }

    public void saveInstanceState(Bundle outState) {
        outState.putString(STATE_COMMUNITY_ID, communityId);
        outState.putBoolean(STATE_POPULAR_VISIBLE, popularVisible);
    }

    @Override
    public void detachView() {
        // Clears loading as well, so the next attached view can start a page load.
        disposePageRequest();
        eventBus.unregister(this);
        super.detachView();
    }

    @Override
    public void onDestroy() {
        // Banner views hold resources, so they are destroyed along with the presenter.
        if (stash != null) {
            stash.destroyAds();
        }
        super.onDestroy();
    }

    public void onPause() {
        if (stash != null) {
            stash.pauseAds();
        }
    }

    public void onResume() {
        if (stash != null) {
            stash.resumeAds();
        }
    }

    /**
     * Only swaps the id; the pages already loaded stay until reset or refresh, and a request still
     * running for the old id is discarded when it returns.
     */
    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityId() {
        return communityId;
    }

    /** The feed's community is loaded (and is now the current one). */
    public void onCommunityLoaded(String communityId) {
        this.communityId = communityId;
        Community current = userStore.getCurrentCommunity();
        // The stored community is used only when it matches this feed's id; otherwise community is
        // null.
        community = current != null && communityId.equals(current.getId()) ? current : null;
        showCommunityStatus();
        showWelcomeMessage();
        eventTracker.trackHomepage();
    }

    /** The admin's welcome message, once per member and community, where it is turned on. */
    private void showWelcomeMessage() {
        // The flag is stored before the dialog opens, so a second call for the same member and
        // community shows nothing.
        String userId = userStore.getCurrentUserId();
        if (community != null && community.isWelcomeMessageEnabled() && isViewAttached()
                && !TextUtils.isEmpty(community.getWelcomeMessage())
                && !prefs.isWelcomeMessageShown(userId, communityId)) {
            prefs.setWelcomeMessageShown(userId, communityId);
            getView().showAdminCommunicationDialog(communityId, community.getWelcomeMessage());
        }
    }

    /**
     * Checks run in order: no community hides the bar, no membership means visitor, then pending,
     * then a community that is not live (pending colour), and otherwise the bar is hidden.
     */
    private void showCommunityStatus() {
        if (!isViewAttached()) {
            return;
        }
        Membership membership = community != null ? community.getMembership() : null;
        if (community == null) {
            getView().hideCommunityStatus();
        } else if (membership == null) {
            getView().showCommunityStatus(R.string.feed_community_status_visitor, R.color.feed_community_status_visitor);
        } else if (membership.getStatus() == Membership.Status.PENDING) {
            getView().showCommunityStatus(R.string.feed_community_status_pending, R.color.feed_community_status_pending);
        } else if (!community.isLive()) {
            getView().showCommunityStatus(R.string.feed_community_status_not_live, R.color.feed_community_status_pending);
        } else {
            getView().hideCommunityStatus();
        }
    }

    // ---- Paging -------------------------------------------------------------------------------

    @Override
    public void onLoadMore() {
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

    /** Loads the feed again from its first page; what is shown stays until the page arrives. */
    public void refresh() {
        // The running request is disposed first; otherwise loading would still be true and
        // loadPage would return without loading.
        disposePageRequest();
        nextPage = 1;
        hasMore = true;
        loadPage(1);
    }

    /** As {@link #refresh()}. */
    public void reloadData() {
        refresh();
    }

    /** Forgets the feed (for another community); the screen then loads it afresh. */
    public void reset() {
        // Unlike refresh, nothing is loaded here, and the dismissed tips may come back with the
        // next first page.
        disposePageRequest();
        nextPage = 1;
        hasMore = true;
        if (stash != null) {
            stash.destroyAds();
        }
        stash = null;
        adminTips = null;
        adminTipsDismissed = false;
        popularItems = null;
        sales = Collections.emptyList();
    }

    private void loadPage(final int page) {
        // One page at a time, only with a community id and an attached view; a call that is
        // refused leaves all state as it was.
        if (loading || TextUtils.isEmpty(communityId) || !isViewAttached()) {
            return;
        }
        loading = true;
        final boolean first = page == 1;
        // Captured so that an answer arriving after the id has changed is not shown.
        final String requestedCommunity = communityId;

        // Page 1, or a missing stash, counts ad slots with a fresh stash; later pages ask the
        // current stash, so the slots continue where the earlier pages ended.
        ItemAdStash counter = first || stash == null ? new ItemAdStash(AD_OFFSET) : stash;
        // Banners are created before the request so that they load while the feed downloads.
        List<AdManagerAdView> bannerAds = createBannerAds(counter.getNumBannersToLoad(PAGE_SIZE));

        Single<FeedResponse> feed = api.fetchFeed(communityId, page, PAGE_SIZE, first && !adminTipsDismissed);
        // An error from the popular items becomes an empty response and so doesn't fail the page;
        // the auction sales get no such fallback here, so their error fails the whole zip.
        Single<ItemsResponse> popular = first && shouldLoadPopularItems()
                ? api.getPopularItems(communityId, POPULAR_ITEMS_COUNT)
                        .onErrorReturnItem(new ItemsResponse())
                : Single.just(new ItemsResponse());
        Single<List<MaxsoldSale>> auctionSales = first
                ? maxsoldService.getFeedSales()
                : Single.just(Collections.<MaxsoldSale>emptyList());

        // The zip waits for all four sources; Single.just passes the banners already created
        // through to the response.
        pageRequest = Single.zip(feed, Single.just(bannerAds), popular, auctionSales, FeedAdMaxsoldResponse::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    loading = false;
                    // loading is cleared even for a dropped answer, so the new community can load.
                    if (requestedCommunity.equals(communityId)) {
                        onPageLoaded(page, response);
                    }
                }, throwable -> {
                    loading = false;
                    Timber.d(throwable, "Feed page %d of %s failed", page, requestedCommunity);
                    // These banners never reached a stash, so they are destroyed here.
                    for (AdManagerAdView ad : bannerAds) {
                        ad.destroy();
                    }
                    // Paging stops after a failure; refresh sets hasMore again.
                    hasMore = false;
                    if (isViewAttached()) {
                        getView().showFeedLoadError();
                    }
                });
        addDisposable(pageRequest);
    }

    private void onPageLoaded(int page, FeedAdMaxsoldResponse response) {
        FeedResponse feed = response.feedResponse();
        // Missing items count as an empty page, which also ends paging below.
        List<Item> items = feed.getItems() != null ? feed.getItems() : Collections.<Item>emptyList();
        ItemStash itemStash = new ItemStash(new ArrayList<>(items), page);
        if (page == 1) {
            if (stash != null) {
                stash.destroyAds();
            }
            // The new stash takes over the banners that came with this response.
            stash = new ItemAdStash(AD_OFFSET, itemStash, response.bannerAds());
            adminTips = feed.hasAdminTips() && !adminTipsDismissed ? feed.adminTips : null;
            ItemsResponse popular = response.popularItemsResponse();
            popularItems = popular != null && popular.getItems() != null
                    ? popular.getItems() : Collections.<Item>emptyList();
            sales = response.maxsoldSales() != null ? response.maxsoldSales() : Collections.<MaxsoldSale>emptyList();
            if (!sales.isEmpty()) {
                eventTracker.trackMaxsoldFeedItemsLoaded(sales.size());
            }
        } else if (stash != null) {
            stash.addPage(itemStash, response.bannerAds());
        }
        // Example: the server reports a next page but sends 0 items, so hasMore becomes false and
        // paging stops.
        hasMore = feed.hasNextPage() && !items.isEmpty();
        nextPage = page + 1;
        // State is updated even without a view; only the rendering is skipped.
        if (!isViewAttached()) {
            return;
        }
        FeedView view = getView();
        if (page == 1) {
            // Header rows, the popular items (empty while hidden), the sales and the button text
            // are set only for page 1.
            view.setFeedItems(headerRows());
            view.addPopularItems(popularVisible ? popularItems : Collections.emptyList());
            view.replaceFeedItems(sales);
            view.setPopularItemsFabText(popularVisible ? R.string.feed_hide_popular_items : R.string.feed_show_popular_items);
            view.showFeedContent();
        }
        // Every page hands over the whole stash, not just the new page.
        view.onFeedLoaded(stash);
    }

    private List<Object> headerRows() {
        List<Object> rows = new ArrayList<>();
        // A visitor, that is a matched community with no membership, gets a welcome row above the
        // tips.
        if (community != null && community.getMembership() == null) {
            FeedHeader welcome = new FeedHeader();
            welcome.type = FeedHeader.TYPE_WELCOME;
            welcome.community = community;
            rows.add(welcome);
        }
        if (adminTips != null) {
            rows.add(adminTips);
        }
        return rows;
    }

    private boolean shouldLoadPopularItems() {
        return !prefs.isPopularItemsDisabled();
    }

    /** Banner views for the feed's ad slots, loading; none for a member without ads. */
    private List<AdManagerAdView> createBannerAds(int count) {
        // A member without ads gets no banners, and the stash then has none to place.
        if (!prefs.shouldShowAds()) {
            return new ArrayList<>();
        }
        return adRequester.createBannerAds(count, R.string.banner_ad_unit_feed_rect, userStore.getCurrentCommunity());
    }

    private void disposePageRequest() {
        if (pageRequest != null) {
            pageRequest.dispose();
            pageRequest = null;
        }
        // Cleared even when no request was stored, so loadPage can always start afterwards.
        loading = false;
    }

    // ---- Buttons ------------------------------------------------------------------------------

    /** The post button opens (or closes) the two extra buttons. */
    public void onFabClicked() {
        fabOpen = !fabOpen;
        eventTracker.trackFeedFabClick();
        if (!isViewAttached()) {
            return;
        }
        FeedView view = getView();
        view.updateFabMode(fabOpen);
        view.setCustomizeFeedFabVisible(fabOpen);
        // The popular-items button appears only while the menu is open and the member hasn't
        // turned the popular items off.
        boolean popularAvailable = fabOpen && !prefs.isPopularItemsDisabled();
        view.setPopularItemsFabVisible(popularAvailable);
        if (popularAvailable) {
            view.setPopularItemsFabText(popularVisible ? R.string.feed_hide_popular_items : R.string.feed_show_popular_items);
            view.animatePopularItemsFab(true);
        }
    }

    public void onCustomizeFeedClicked() {
        eventTracker.trackCustomizeFeedFabClick();
        closeFab();
        if (isViewAttached()) {
            getView().openPrioritizedCategories();
        }
    }

    /** Shows the popular items when hidden, hides them when shown. */
    public void onPopularItemsFabClicked() {
        eventTracker.trackPopularItemsFabClick();
        // Decided by the current visibility, so each click flips it; the menu closes either way.
        if (popularVisible) {
            hidePopularItems();
            eventTracker.trackPopularItemsHideClick();
        } else {
            showPopularItems();
            eventTracker.trackPopularItemsShowClick();
        }
        closeFab();
    }

    private void closeFab() {
        // Does nothing when the menu is already closed, so the view isn't updated for no reason.
        if (fabOpen) {
            fabOpen = false;
            if (isViewAttached()) {
                getView().updateFabMode(false);
                getView().setCustomizeFeedFabVisible(false);
                getView().setPopularItemsFabVisible(false);
            }
        }
    }

    private void showPopularItems() {
        popularVisible = true;
        if (!isViewAttached()) {
            return;
        }
        getView().setPopularItemsFabText(R.string.feed_hide_popular_items);
        // Nothing cached means a fetch; cached items are shown at once.
        if (popularItems == null || popularItems.isEmpty()) {
            loadPopularItems(POPULAR_ITEMS_COUNT);
        } else {
            getView().addPopularItems(popularItems);
        }
    }

    private void hidePopularItems() {
        popularVisible = false;
        if (isViewAttached()) {
            getView().addPopularItems(Collections.emptyList());
            getView().setPopularItemsFabText(R.string.feed_show_popular_items);
        }
    }

    private void loadPopularItems(int count) {
        if (TextUtils.isEmpty(communityId)) {
            return;
        }
        if (isViewAttached()) {
            // A null list goes to the view before the request, as opposed to the empty list used
            // for hidden or failed items.
            getView().addPopularItems(null);
        }
        addDisposable(api.getPopularItems(communityId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Kept even when hidden meanwhile, but shown only if the member still wants
                    // them.
                    popularItems = response.getItems() != null ? response.getItems() : Collections.<Item>emptyList();
                    if (isViewAttached() && popularVisible) {
                        getView().addPopularItems(popularItems);
                    }
                }, throwable -> {
                    Timber.d(throwable, "Popular items failed");
                    if (isViewAttached()) {
                        // popularItems is left unchanged on failure, so showing the items again
                        // retries the fetch.
                        getView().addPopularItems(Collections.emptyList());
                    }
                }));
    }

    public void onPopularItemClicked(Item item) {
        if (isViewAttached()) {
            getView().openItem(item);
        }
    }

    /** The watch toggle on a popular item. */
    public void onPopularItemActionClicked(Item item) {
        toggleFavorite(item);
    }

    public void onSeeAllPopularItemsClicked() {
        loadPopularItems(POPULAR_ITEMS_ALL_COUNT);
    }

    public void onPopularItemsDismissed() {
        eventTracker.trackPopularItemsHideClick();
        hidePopularItems();
    }

    /** The member never wants the popular items again. */
    public void onPopularItemsDisabled() {
        eventTracker.trackPopularItemsDontShowAgainClick();
        // The preference also keeps later first pages from fetching popular items, through
        // shouldLoadPopularItems.
        prefs.setPopularItemsDisabled(true);
        hidePopularItems();
        if (isViewAttached()) {
            getView().setPopularItemsFabVisible(false);
        }
    }

    public void onQuickReturnClicked() {
        eventTracker.trackFeedBackToTop();
        if (isViewAttached()) {
            getView().scrollToTop();
        }
    }

    // ---- Admins' tips -------------------------------------------------------------------------

    public void onAdminTipsShown() {
        eventTracker.trackEvent("feed_admin_tips_shown");
    }

    public void onAdminTipsDismissed() {
        adminTipsDismissed = true;
        adminTips = null;
        eventTracker.trackEvent("feed_admin_tips_dismissed");
    }

    /** The member tapped the tip at position: it opens as an item. */
    public void onAdminTipClicked(int position) {
        // An index outside the tips list is ignored, as are missing tips.
        if (adminTips == null || adminTips.items == null || position < 0 || position >= adminTips.items.size()) {
            return;
        }
        Item tip = adminTips.items.get(position);
        if (isViewAttached()) {
            // A tip without a community id opens as the object itself; one with an id opens by its
            // id.
            if (tip.getCommunityId() == null) {
                getView().openItem(tip);
            } else {
                getView().openItemById(tip);
            }
        }
    }

    /** The tips' "view more" opens the page with all of them. */
    public void onAdminTipsViewMoreClicked() {
        eventTracker.trackAdminTipsViewAllClick();
        // Needs a URL and an activity; a device with no app for the link only logs.
        if (adminTips != null && !TextUtils.isEmpty(adminTips.moreUrl) && activity != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adminTips.moreUrl)));
            } catch (android.content.ActivityNotFoundException e) {
                Timber.d(e, "No browser for %s", adminTips.moreUrl);
            }
        }
    }

    /** The admin dialog's help button: the community's details, with its rules. */
    public void onAdminHelpClicked() {
        if (isViewAttached()) {
            getView().openCommunityDetails(communityId);
        }
    }

    /**
     * The index is not used; each swipe is tracked the same way.
     */
    public void onFeedPageSelected(int index) {
        eventTracker.trackSwipeAdminTip();
    }

    // ---- Items --------------------------------------------------------------------------------

    /** Watches item, or stops watching it; the row shows the new state. */
    public void toggleFavorite(final Item item) {
        // Only a signed-in, non-anonymous member can watch items.
        if (item == null || userStore.getUser() == null || User.anonymousUser().equals(userStore.getUser())) {
            return;
        }
        final boolean watching = item.isFollowing();
        // An item without a community id is taken to belong to this feed.
        String itemCommunity = item.getCommunityId() != null ? item.getCommunityId() : communityId;
        Completable request = watching
                ? api.unfollowItem(itemCommunity, item.getIdentifier())
                : api.followItem(itemCommunity, item.getIdentifier());
        if (watching) {
            eventTracker.trackWatchItemRemovedClick();
        } else {
            eventTracker.trackWatchItemClick();
        }
        addDisposable(request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The item's state flips only after the server accepts the change, so a failed
                    // request leaves the row as it was.
                    if (item.meta != null && item.meta.mStates != null) {
                        item.meta.mStates.mFollowing = !watching;
                    }
                    if (isViewAttached()) {
                        getView().updateFeedAdapter();
                    }
                }, throwable -> Timber.d(throwable, "Watch toggle failed for %s", item.getIdentifier())));
    }

    /** An item's upload finished; the item itself arrives with its AddItemEvent. */
    public void onPostingFinished() {
        eventTracker.trackEvent("feed_posting_finished");
    }

    /** The member changed: a revoked membership in this community hands it back to the host. */
    @Subscribe
    public void onEvent(OnUserObjectChangedEvent event) {
        // Only a change to this feed's own community matters here.
        Community current = userStore.getCurrentCommunity();
        if (current == null || communityId == null || !communityId.equals(current.getId())) {
            return;
        }
        community = current;
        if (activity != null) {
            // A @Subscribe method with no thread mode runs on the posting thread, so the view work
            // is moved to the UI thread; without an activity nothing is shown.
            activity.runOnUiThread(() -> {
                if (!isViewAttached()) {
                    return;
                }
                // A revoked membership hands the choice of community back to the host instead of
                // updating the status bar.
                if (MembershipValidator.isMembershipRevoked(current)) {
                    getView().onCommunityChangeRequested();
                } else {
                    showCommunityStatus();
                }
            });
        }
    }
}
