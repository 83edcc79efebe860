/*
 * Presenter for a screen that lists one category's items in a community, mixing in banner ads and
 * a second stream of listings from a separate search service. attachView resolves the community,
 * requests the sticky ad and creates the ItemAdStash; paging then runs through the Paginate
 * callbacks, where onLoadMore leads to fetchItems. fetchItems pairs each page of items with
 * freshly built banner views, and at the same time asks for a listing page. Listing requests carry
 * increasing ids so late answers from replaced requests are dropped, and their results wait in a
 * buffer until an item page has been shown. State shared across these paths includes mPage,
 * offset, hasMore, loading and fetchTag, which names the page stash kept in DataRepository for the
 * item screen. EventBus registration in attachView is paired with unregistration in onDestroy.
 */
package com.gallarex.category.items;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.api.AddItemEvent;
import com.renlarex.hipyard.item.api.ItemUpdatedEvent;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.repository.DataRepository;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.paginate.Paginate;
import com.gallarex.ads.AdRequester;
import com.gallarex.ads.AmazonSlotUUID;
import com.gallarex.ads.AmazonTamHelper;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.category.CategoryVisitManager;
import com.gallarex.category.items.policy.CategoryItemsActivityFetchingPolicy;
import com.gallarex.category.items.view.CategoryItemsView;
import com.gallarex.maxsold.MaxsoldListingsService;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.Filter;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.ItemIds;
import com.gallarex.model.ItemStash;
import com.gallarex.model.Membership;
import com.gallarex.model.SortOrder;
import com.gallarex.model.internal.CategoryFilter;
import com.gallarex.model.response.CategoryResponse;
import com.gallarex.model.response.ItemsAdResponse;
import com.gallarex.model.response.ItemsResponse;
import com.gallarex.model.response.MaxsoldListingsResponse;
import com.gallarex.search.manager.RecentSearchManager;
import com.gallarex.util.SharedPrefsUtil;

import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * Paginate drives paging through three callbacks: isLoading, hasLoadedAllItems and onLoadMore. The
 * two constructors differ only in whether the category is known up front or must first be fetched
 * by id.
 */
public class CategoryItemsPresenter extends BasePresenter<CategoryItemsView> implements Paginate.Callbacks {

    /**
     * Passed to every ItemAdStash this class builds, so ad placement is the same on a fresh stash
     * and on a rebuilt one.
     */
    private static final ItemAdStash.Offset AD_OFFSET = new ItemAdStash.Offset(6, 11);
    /**
     * Items per page for both item APIs; fetchItems also uses it to ask the stash how many banner
     * views one page needs.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Sent unchanged with every listing search, together with MAXSOLD_DISTANCE_MILES.
     */
    private static final float MAXSOLD_MIN_COSINE = 0.71f;
    private static final int MAXSOLD_DISTANCE_MILES = 50000;
    /**
     * The fetch tag is this prefix plus category id, sort order, filter and query, so each
     * combination gets its own DataRepository entry.
     */
    private static final String FETCH_TAG_PREFIX = "CategoryItemsActivityFetchingPolicyFetchTag";
    @Inject
    EventTracker mEventTracker;
    @Inject
    GallaRexApi api;
    @Inject
    EventBus eventBus;
    @Inject
    AdRequester mAdRequester;
    @Inject
    DataRepository mDataRepository;
    @Inject
    UserStore mUserStore;
    @Inject
    HipYardApplication mHipYardApplication;
    @Inject
    SharedPrefsUtil mSharedPrefs;
    @Inject
    RecentSearchManager mRecentSearchManager;
    @Inject
    CategoryVisitManager mCategoryVisitManager;
    @Inject
    MaxsoldListingsService maxsoldListingsService;
    /**
     * Receives the fetch parameters on each fetchItems and hasNextPage after each page, then is
     * handed to the view when an item is opened.
     */
    CategoryItemsActivityFetchingPolicy mFetchingPolicy;
    Activity mActivity;
    /**
     * Key under which the current first-page ItemStash sits in DataRepository. The old entry is
     * removed when a new first page arrives, when the first page is empty, and in onDestroy.
     */
    String fetchTag;
    /**
     * Set by a sort or filter change and cleared in onFetchFinished, which then shows the coach
     * tip once.
     */
    private boolean sortChanged;
    private boolean filterChanged;
    private boolean categoryFollowed;
    /**
     * Starts true, so the controls are enabled as matching until the followed-category lookup says
     * otherwise.
     */
    private boolean categoryMatches = true;
    private boolean categoryFetched;
    private boolean viewTracked;
    Category mCategory;
    Filter mFilter;
    Community mCommunity;
    String categoryId;
    String communityId;
    private ItemAdStash mItemAdStash;
    /**
     * Flag reported to Paginate. onLoadMore sets it, and onFetchFinished or onCategoryFetchError
     * clear it. fetchItems does nothing while it is false.
     */
    private boolean loading = false;
    private boolean hasMore = true;
    /**
     * True only while a listing search started by beginRequest is in flight; cancelPendingRequest
     * acts only when it is set.
     */
    private boolean loadingMore;
    private Disposable pendingRequest;
    private Disposable itemsRequest;
    /**
     * Request key of the in-flight listing search, used to skip a second request for the same
     * offset and title.
     */
    private String pendingTag;
    /**
     * 1-based item page. reload sets it back to 1, and onItemsLoaded advances it only when the
     * server reports more pages.
     */
    private int mPage = 1;
    /**
     * Highest list position a banner load was started for; loadBannerAd only acts on larger
     * positions, and a new first page resets it to 0.
     */
    private int mLastBannerPosition = 0;

    /**
     * mCategory stays null here, so the first onLoadMore fetches the category by id before loading
     * any items.
     */
    public CategoryItemsPresenter(String communityId, String categoryId, Filter filter) {
        this.communityId = communityId;
        this.categoryId = categoryId;
        this.mFilter = filter;
        resetState();
    }

    /**
     * The category object is supplied directly, so onLoadMore goes straight to fetchItems.
     */
    public CategoryItemsPresenter(
            Category category,
            Filter filter,
            String searchQuery,
            Community community,
            String communityId
    ) {
        initialized = true;
        this.mCategory = category;
        this.mFilter = filter;
        this.mSearchQuery = searchQuery;
        this.mCommunity = community;
        this.communityId = communityId;
        resetState();
    }

    /**
     * Items returned by the member-items call during unfollow; onCategoryUnfollowed offers to
     * unwatch them.
     */
    private final List items = new ArrayList();
    /**
     * Next listing page to request. It starts at 0 and advances only when a response reports a
     * next page.
     */
    private int offset = 0;
    /**
     * Offset of the last listing response accepted; -1 means none yet.
     */
    private int lastRequestedOffset = -1;
    private boolean hasNextPage = true;
    /**
     * True once an item page with items is on screen; until then, listing results go into
     * pendingMaxsoldItems instead of the view.
     */
    private boolean itemsShown = false;
    private List pendingMaxsoldItems = new ArrayList();
    /**
     * Ids start at 1 and only go up, so -1 in activeRequestId never matches a real request.
     */
    private long requestCounter = 0;
    private long activeRequestId = -1;

    /**
     * Callbacks from a replaced or cancelled request are ignored. Otherwise the error is logged by
     * kind: timeouts and refused connections at debug level, HTTP and other failures as warnings.
     */
    private void onMaxsoldError(long requestId, Throwable throwable) {
        if (isStaleRequest(requestId)) {
            return;
        }
        if (throwable instanceof SocketTimeoutException) {
            Timber.d("maxsold_listings timed out: %s", throwable.getMessage());
        } else if (throwable instanceof ConnectException) {
            Timber.d("maxsold_listings connection failed: %s", throwable.getMessage());
        } else if (throwable instanceof HttpException) {
            HttpException httpEx = (HttpException) throwable;
            Timber.w("maxsold_listings HTTP error: %s %s", httpEx.code(), httpEx.message());
        } else {
            Timber.w("maxsold_listings unexpected error: %s - %s",
                    throwable.getClass().getSimpleName(), throwable.getMessage());
        }
        // Show an empty maxsold list on failure
        if (isViewAttached()) {
            getView().showItems(Collections.emptyList(), hasMore);
        }
    }

    /**
     * Called only after the server accepts the follow, so the controls change after success, not
     * before.
     */
    private void onCategoryFollowed() {
        this.categoryFollowed = true;
        getView().setControlsEnabled(categoryFollowed, categoryMatches);
    }

    /**
     * A failed follow leaves the category unfollowed, so the controls are set with followed =
     * false.
     */
    private void onFollowError(Throwable throwable) {
        getView().showRetry(R.string.error_generic_unknown);
        getView().setControlsEnabled(false, categoryMatches);
    }

    private void onInitialLoadDone() {
        getView().setProgressVisible(false);
    }

    String mSearchQuery;

    /**
     * Outside ad-free mode, a DTB bid for the sticky slot is requested first. Both outcomes end in
     * showAd: a failure builds a plain request, and a success adds the bid. Both use the user
     * store's current community rather than the community passed in.
     */
    private void onCommunityReady(Community community) {
        mCommunity = community;
        if (!mSharedPrefs.isAdFree()) {
            mAdRequester.createAmazonAdRequest(AmazonTamHelper.createStickyAdSize(
                    AmazonSlotUUID.SLOT_CATEGORYITEMS_STICKY)).loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    AdManagerAdRequest adRequest =
                            mAdRequester.buildAdRequest(mUserStore.getCurrentCommunity());
                    showAd(adRequest);
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    AdManagerAdRequest adRequest =
                            mAdRequester.buildAdRequestWithBid(dtbAdResponse, mUserStore.getCurrentCommunity());
                    showAd(adRequest);
                }
            });
        } else {
            getView().showNoItems();
        }
    }

    private void onCommunityError(Throwable throwable) {
        getView().hideCoachTip();
    }

    /**
     * The four watch callbacks set the following flag only once the server answers. A failed watch
     * sets it back to false and a failed unwatch back to true; each then redraws the item.
     */
    private void onItemWatched(Item item) {
        item.meta.mStates.mFollowing = true;
        getView().showNewItem(item);
    }

    private void onWatchFailed(Item item, Throwable throwable) {
        item.meta.mStates.mFollowing = false;
        getView().showNewItem(item);
    }

    private void onItemUnwatched(Item item) {
        item.meta.mStates.mFollowing = false;
        getView().showNewItem(item);
    }

    private void onUnwatchFailed(Item item, Throwable throwable) {
        item.meta.mStates.mFollowing = true;
        getView().showNewItem(item);
    }

    private void onUnwatchError(Throwable throwable) {
        getView().showEmptyView();
    }

    /**
     * Runs inside flatMapCompletable, so the member's items are stored before the unfollow call is
     * made. Returning that call chains the unfollow after the item fetch.
     */
    private CompletableSource saveItems(final ItemsResponse itemsResponse) {
        items.clear();
        items.addAll(itemsResponse.items);
        return api.unfollowCategory(communityId, mCategory.getId());
    }

    private void onCategoryUnfollowed() {
        this.categoryFollowed = false;
        getView().setControlsEnabled(categoryFollowed, categoryMatches);

        // The prompt is skipped when the member has no watched items in this category.
        if (!items.isEmpty()) {
            getView().showUnwatchPrompt(items);
        }
    }

    private void onUnfollowError(Throwable throwable) {
        getView().showRetry(R.string.error_generic_unknown);
        // The unfollow failed and the category is still followed, so the controls are re-enabled
        // with followed = true.
        getView().setControlsEnabled(true, categoryMatches);
    }

    private void onWatchError(Throwable throwable) {
        getView().showEmptyView();
    }

    /**
     * Loads the banner that sits at a list position. It acts only outside ad-free mode and only
     * for positions past the last one started, so rebinding the same row does not request again.
     */
    private void loadBannerAd(int position) {
        if (!mSharedPrefs.isAdFree()
                && position > mLastBannerPosition) {
            Object adOrItem = null;
            try {
                // Past the end of the stash, the lookup throws and adOrItem stays null. Item rows
                // also fail the instanceof check below, so in both cases nothing is loaded.
                adOrItem = mItemAdStash.getItemOrAd(position);
            } catch (IndexOutOfBoundsException iofe) {
                // position is past the loaded items
            }
            if (adOrItem instanceof AdManagerAdView) {
                final AdManagerAdView adView = (AdManagerAdView) adOrItem;
                // The position is recorded before the asynchronous bid returns, so a bind at the
                // same position while the bid is pending is already skipped.
                mLastBannerPosition = position;
                mAdRequester.createAmazonAdRequest(AmazonTamHelper.createBannerAdSize(
                        AmazonSlotUUID.SLOT_CATEGORYITEMS_BANNER)).loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(AdError adError) {
                        adView.loadAd(mAdRequester.buildAdRequest(mUserStore.getCurrentCommunity()));
                    }

                    @Override
                    public void onSuccess(DTBAdResponse dtbAdResponse) {
                        adView.loadAd(mAdRequester.buildAdRequestWithBid(
                                dtbAdResponse,
                                mUserStore.getCurrentCommunity()));
                    }
                });
            }
        }
    }

    private void showAd(AdManagerAdRequest adRequest) {
        // Reached from an asynchronous ad callback, so the view may have been detached in the
        // meantime.
        if (isViewAttached()) {
            if (!mSharedPrefs.isAdFree()) {
                getView().loadAd(adRequest);
            }
            getView().showNoItems();
        }
    }

    /**
     * A stale id means a newer request has taken over, and clearing here would wipe that request's
     * loading state.
     */
    private void clearPendingRequest(long requestId) {
        if (isStaleRequest(requestId)) {
            return;
        }
        this.pendingRequest = null;
        this.loadingMore = false;
        this.pendingTag = null;
        if (isViewAttached()) {
            getView().setLoadingMore(false);
        }
    }

    /**
     * Each call takes the next id and makes it the only active one. For example, if ids 1 and 2
     * are started in turn, every callback carrying id 1 is ignored from then on.
     */
    private long beginRequest(String requestKey) {
        long requestId = ++requestCounter;
        activeRequestId = requestId;
        loadingMore = true;
        pendingTag = requestKey;
        if (isViewAttached()) {
            getView().setLoadingMore(true);
        }
        return requestId;
    }

    private boolean isStaleRequest(long requestId) {
        return requestId != activeRequestId;
    }

    private boolean isSearchEmpty() {
        return TextUtils.isEmpty(mSearchQuery);
    }

    /**
     * Decides whether an item announced by AddItemEvent belongs in this list. Its kind must be 0,
     * its category must match unless this is the "All" header category with id 0, and it must then
     * pass the current filter. Example: with FOR_SALE selected, an item for which isForSale() is
     * false is rejected.
     */
    private boolean matchesFilter(Item item) {
        if (item.getKind() != 0) {
            return false;
        }
        if (mCategory != null
                && !(mCategory.isAllHeaderCategory() && mCategory.getId() == 0)
                && item.getCategory().getId() != mCategory.getId()) {
            return false;
        }

        switch (mFilter) {
            case ALL:
                return true;
            case FREE:
                return item.isFree(mCommunity);
            case FOR_SALE:
                return item.isForSale();
            case LOOKING_FOR:
                return !item.isForSale();
            default:
                return item.getCategory().getId() == mCategory.getId();
        }
    }

    // "Parent Child" when available, else the plain category name
    private String buildCategoryName() {
        // No category gives an empty name, which buildTitle then treats as absent.
        if (mCategory == null) {
            return "";
        }

        final String fullName = mCategory.getFullName();
        if (!TextUtils.isEmpty(fullName)) {
            // Example: "Home, Kitchen, Pots" splits into three parts, and the first and last give
            // "Home Pots"; middle parts are dropped. A single part falls through to the parent
            // lookup below.
            final String[] parts = fullName.split(",");
            if (parts.length >= 2) {
                final String parent = parts[0].trim();
                final String child = parts[parts.length - 1].trim();
                if (!TextUtils.isEmpty(parent) && !TextUtils.isEmpty(child)) {
                    return (parent + " " + child).trim();
                }
            }
        }

        final Category parentCat = mCategory.getParent();
        if (parentCat != null
                && !TextUtils.isEmpty(parentCat.getName())
                && !TextUtils.isEmpty(mCategory.getName())) {
            return (parentCat.getName().trim() + " " + mCategory.getName().trim()).trim();
        }

        final String name = mCategory.getName();
        return name == null ? "" : name.trim();
    }

    /**
     * Used as the listing search text: the query comes first, then the category name, each
     * trimmed. Example: query " chair " and category "Home Furniture" give "chair Home Furniture";
     * if either is empty, the other is returned alone.
     */
    private String buildTitle() {
        final String category = buildCategoryName();
        final String query = mSearchQuery == null ? "" : mSearchQuery.trim();
        if (TextUtils.isEmpty(query)) {
            return category;
        }
        if (TextUtils.isEmpty(category)) {
            return query;
        }
        return (query + " " + category).trim();
    }

    /**
     * Example: offset 2 and title "chair" give "2|chair"; a null title gives "2|".
     */
    private String buildRequestKey(int offset, String title) {
        return offset + "|" + (title == null ? "" : title);
    }

    /**
     * Does nothing unless a listing search is in flight. Setting activeRequestId to -1 makes any
     * late callback from the disposed request stale, including its doFinally.
     */
    private void cancelPendingRequest() {
        if (loadingMore) {
            if (pendingRequest != null && !pendingRequest.isDisposed()) {
                pendingRequest.dispose();
            }
            pendingRequest = null;
            loadingMore = false;
            pendingTag = null;
            activeRequestId = -1;
            if (isViewAttached()) {
                getView().setLoadingMore(false);
            }
        }
    }

    /**
     * Used when the listing search has no further page: it hides the loading indicator and hands
     * the view an empty batch.
     */
    private void finishLoadingMore() {
        if (!isViewAttached()) {
            return;
        }
        getView().setLoadingMore(false);
        getView().showItems(Collections.emptyList(), hasMore);
    }

    /**
     * On success, onCategoryFetched continues straight into fetchItems; on error, loading is
     * cleared so Paginate can try again.
     */
    private void fetchCategoryById() {
        addDisposable(api.getCategory(communityId, categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCategoryFetched, this::onCategoryFetchError));
    }

    private void fetchItems() {
        // On the first page, the follow state is looked up once per presenter and the listing
        // paging restarts from offset 0.
        if (mPage == 1) {
            if (!categoryFetched) {
                loadCategoryDetails();
            }
            resetPaging();
        }
        // Only proceeds when onLoadMore has set the loading flag; that flag is still set when
        // fetchItems is entered again from onCategoryFetched.
        if (!isLoading()) {
            return;
        }
        if (mCategory == null) {
            return;
        }
        if (!viewTracked) {
            trackCategoryViewed();
        }
        // The listing page for the current offset is requested alongside the item page; it does
        // not wait for the items.
        fetchMaxsoldPage(offset);
        final SortOrder sortOrder = mSharedPrefs.getSortOrder();
        // The policy gets the same parameters as the request below, so the item screen can keep
        // paging with them.
        mFetchingPolicy.setFetchParams(
                communityId,
                sortOrder,
                mCategory,
                mFilter,
                mSearchQuery);

        Single<ItemsResponse> itemsResponse;
        // the "All" header category fetches every item in the community
        if (mCategory.isAllHeaderCategory() && mCategory.getId() == 0) {
            itemsResponse = api.getCommunityItems(communityId, mPage, PAGE_SIZE, mFilter,
                    sortOrder, mSearchQuery);
        } else {
            itemsResponse = api.getCategoryItems(communityId, mCategory.getId(),
                    mPage, PAGE_SIZE, mFilter, sortOrder, mSearchQuery);
        }

        // Banner views for this page are built before the request and travel with the response
        // through zip. In ad-free mode the list stays empty.
        List<AdManagerAdView> bannerAdViews = new ArrayList<>();
        int numBannerAdsToLoad = mItemAdStash.getNumBannersToLoad(PAGE_SIZE);
        if (!mSharedPrefs.isAdFree()) {
            for (int i = 0; i < numBannerAdsToLoad; i++) {
                final AdManagerAdView adView = new AdManagerAdView(mHipYardApplication);
                adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(mActivity.getString(
                        R.string.banner_ad_unit_category_rect));
                bannerAdViews.add(adView);
                // A banner that fails to load hides itself instead of leaving a blank slot.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        adView.setVisibility(View.GONE);
                    }
                });
            }
        }

        // Single.just emits at once, so zip waits only on the items call. onFetchFinished runs
        // after either success or error. The disposable is kept so resetPaging can drop a page
        // still in flight.
        itemsRequest = Single.zip(
                itemsResponse,
                Single.just(bannerAdViews),
                ItemsAdResponse::new)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::onFetchFinished)
                .subscribe(this::onItemsLoaded, this::onItemsError);
        addDisposable(itemsRequest);
    }

    /**
     * Also cancels any in-flight listing search and item page, and scrolls the view back to the
     * top.
     */
    private void resetPaging() {
        cancelPendingRequest();
        // A page still coming for the old sort, filter or query would replace the new first page.
        if (itemsRequest != null) {
            itemsRequest.dispose();
        }
        // Listing paging starts over: offset 0, nothing accepted yet, more pages assumed, and
        // nothing shown or buffered.
        offset = 0;
        lastRequestedOffset = -1;
        hasNextPage = true;
        itemsShown = false;
        pendingMaxsoldItems.clear();
        if (isViewAttached()) {
            getView().scrollToTop();
            getView().setLoadingMore(false);
        }
    }

    /**
     * After a response with a next page, offset has moved past lastRequestedOffset, so the two are
     * equal only after a last page. Example: offset 0 loads with no next page, offset stays 0, and
     * the next call ends the loading indicator.
     */
    private void fetchMaxsoldPage(int offset) {
        if (lastRequestedOffset == offset) {
            if (hasNextPage) {
                return;
            }
            finishLoadingMore();
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        String title = buildTitle();
        String requestKey = buildRequestKey(offset, title);
        // A request for the same offset and title already in flight is left alone; one for a
        // different key is cancelled and replaced.
        if (loadingMore) {
            if (requestKey.equals(pendingTag)) {
                return;
            }
            cancelPendingRequest();
        }
        final long requestId = beginRequest(requestKey);
        // With no title, results are sorted by close time; otherwise they are sorted by cosine
        // distance to the title.
        String sort = TextUtils.isEmpty(title) ? "close_time_asc" : "cosine_distance_asc";

        // doFinally runs on success, error or dispose, and clearPendingRequest ignores it once the
        // id is stale. The offset passed to onMaxsoldLoaded is the one requested, even if
        // this.offset changes later.
        pendingRequest =
                addDisposable(
                        maxsoldListingsService.search(maxsoldListingsService.buildRequest(
                                title,
                                MAXSOLD_MIN_COSINE,
                                offset,
                                sort,
                                false,
                                MAXSOLD_DISTANCE_MILES))
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> onRequestFinished(requestId))
                                .subscribe(response -> onMaxsoldLoaded(requestId, offset, response),
                                        throwable -> onMaxsoldError(requestId, throwable)));
    }

    private void onRequestFinished(long requestId) {
        clearPendingRequest(requestId);
    }

    /**
     * Drops stale responses, and treats a null data list as empty.
     */
    private void onMaxsoldLoaded(long requestId, int offset, MaxsoldListingsResponse response) {
        if (isStaleRequest(requestId)) {
            return;
        }

        List items = response.getData();
        if (items == null) {
            items = Collections.emptyList();
        }

        // Before any item page is shown, the batch is kept in the buffer, replacing any earlier
        // one.
        if (isViewAttached() && itemsShown) {
            getView().showItems(items, hasMore);
        } else {
            pendingMaxsoldItems = new ArrayList<>(items);
        }

        // The offset advances only when another listing page exists, which is what lets
        // fetchMaxsoldPage detect the end.
        lastRequestedOffset = offset;
        hasNextPage = response.getHasNextPage();
        if (hasNextPage) {
            this.offset++;
        }

    }

    /**
     * Called after each non-empty item page, so listing results that arrived first are shown once
     * the items are on screen.
     */
    private void flushPendingItems() {
        if (!isViewAttached() || !itemsShown || pendingMaxsoldItems.isEmpty()) {
            return;
        }
        getView().showItems(pendingMaxsoldItems, hasMore);
        pendingMaxsoldItems.clear();
    }

    private void trackCategoryViewed() {
        mEventTracker.trackCategoryItemsViewed();
        viewTracked = true;
    }

    private void onCategoryFetchError(Throwable t) {
        // Clearing loading lets Paginate call onLoadMore again, which retries the category fetch
        // while mCategory is still null.
        loading = false;
        getView().hideCoachTip();
        getView().showRetry(R.string.error_generic_unknown);
    }

    /**
     * loading is still true from onLoadMore here, so fetchItems passes its guard.
     */
    private void onCategoryFetched(Category category) {
        this.mCategory = category;
        if (category != null) {
            getView().showCategoryTitle(category);
        }
        fetchItems();
    }

    /**
     * Looks 10 positions ahead of the row being bound, so a banner starts loading before it
     * scrolls into view. Example: binding row 6 checks and loads position 16.
     */
    public void onItemBound(int position) {
        if (mItemAdStash.getBannerOffset().showAd(position + 10)) {
            loadBannerAd(position + 10);
        }
    }

    public void onNewItemClick() {
        mEventTracker.trackNewItemClicked();
        getView().showHeader(mCommunity, mCategory);
    }

    public void onCoachTipButtonClicked() {
        getView().setAdVisible(false);
    }

    private List<CategoryFilter> mCategoryFilters;
    private String[] mFilterNames;

    public void attachView(Bundle savedInstanceState, CategoryItemsView view) {
        super.attachView(savedInstanceState, view);
        // Must stay paired with eventBus.unregister in onDestroy, or the bus keeps delivering
        // AddItemEvent and ItemUpdatedEvent here.
        eventBus.register(this);

        // The order here is the order filterIndex returns: ALL 0, LOOKING_FOR 1, FREE 2, FOR_SALE
        // 3.
        mCategoryFilters = new ArrayList<>();
        mCategoryFilters.add(new CategoryFilter(Filter.ALL));
        mCategoryFilters.add(new CategoryFilter(Filter.LOOKING_FOR));
        mCategoryFilters.add(new CategoryFilter(Filter.FREE));
        mCategoryFilters.add(new CategoryFilter(Filter.FOR_SALE));

        mFilterNames = mActivity.getResources().getStringArray(R.array.category_filters);

        // The stash has to exist before onPause, onResume, onItemBound or onDestroy touch it;
        // onItemsLoaded replaces it with the filled one.
        mItemAdStash = new ItemAdStash(AD_OFFSET);
        // The current community is reused only when its id equals communityId; otherwise it is
        // fetched. communityId must be non-null for equals.
        if (mCommunity == null
                && mUserStore.hasCommunity()
                && communityId.equals(mUserStore.getCurrentCommunity().getId())) {

            mCommunity = mUserStore.getCurrentCommunity();
        }

        if (mCategory != null) {
            getView().showCategoryTitle(mCategory);
        }
        Single<Community> communityObservable = (mCommunity == null)
                ? api.getCommunity(communityId)
                : Single.just(mCommunity);

        // onInitialLoadDone hides the progress indicator after either outcome.
        addDisposable(communityObservable
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::onInitialLoadDone)
                .subscribe(this::onCommunityReady, this::onCommunityError));
    }

    public void onItemSelected(Item item) {
        // The view receives fetchTag, the key of the page stash in DataRepository, together with
        // the item's stash position and the fetching policy.
        final int stashPosition = mItemAdStash.getItemStashPosition(item);
        getView().startFetching(fetchTag, stashPosition, mFetchingPolicy, mCommunity);
    }

    public void onFilterChanged(CategoryFilter categoryFilter) {
        // Selecting the filter that is already active does nothing.
        if (categoryFilter.getFilterType() != mFilter) {
            mFilter = categoryFilter.getFilterType();
            filterChanged = true;
            getView().setProgressVisible(true);
            reload();
        }
    }

    /**
     * The following state changes only after the server answers; the failure callbacks restore the
     * previous value.
     */
    public void toggleWatch(Item item) {
        if (!item.isFollowing()) {
            addDisposable(api.watchItem(item.getCommunityId(), item.getIdentifier())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> onItemWatched(item), t -> onWatchFailed(item, t)));
        } else {
            addDisposable(api.unwatchItem(item.getCommunityId(), item.getIdentifier())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> onItemUnwatched(item), t -> onUnwatchFailed(item, t)));
        }
    }

    public void onSortChanged(int sortIndex) {
        final SortOrder sortOrder = SortOrder.fromIndex(sortIndex);
        // The sort lives in shared preferences, where fetchItems and buildFetchTag read it, so it
        // also outlasts this presenter.
        mSharedPrefs.setSortOrder(sortOrder);
        sortChanged = true;
        getView().setProgressVisible(true);
        reload();
    }

    public void onPause() {
        mItemAdStash.pauseAds();
    }

    public void onItemsPosted() {
        // mCommunity stays null when attachView's community load failed.
        boolean isMember = mCommunity != null
                && mCommunity.getMembership() != null
                && mCommunity.getMembership().getStatus() == Membership.Status.ACTIVE;
        if (isMember) {
            getView().stopRefreshing();
        }
    }

    public void onResume() {
        mItemAdStash.resumeAds();
        refreshSearchHistory();
    }

    /** Back from the item screen, which was last on the item at itemIndex: scroll to it. */
    public void onReturnedFromItem(int itemIndex) {
        // A negative position means the item is not in the stash, and the list stays where it is.
        int scrollToPosition = mItemAdStash.getItemAdStashPosition(itemIndex);
        if (scrollToPosition >= 0) {
            getView().scrollToPosition(scrollToPosition);
        }
    }

    @Override
    public void onLoadMore() {
        // Paginate and reload both enter here. The flag must be set first, or fetchItems returns
        // without loading.
        loading = true;
        if (mCategory != null) {
            fetchItems();
        } else {
            fetchCategoryById();
        }
    }

    /**
     * Empty queries are ignored. If no search is active yet, the query opens the category filter
     * screen (or the empty view without a community) instead of reloading; only a screen already
     * showing a search reloads with the new query.
     */
    public void onSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        mRecentSearchManager.addSearch(query);
        refreshSearchHistory();
        mEventTracker.trackSearch(query);

        if (isSearchEmpty()) {
            if (mCommunity != null) {
                getView().showCategoryFilter(mCategory, query, mFilter, mCommunity);
            } else {
                getView().showEmptyView();
            }
            return;
        }

        // Trimmed before use, so the fetch tag and the listing title carry no surrounding spaces.
        mSearchQuery = query.trim();
        getView().showProgress();
        getView().setProgressVisible(true);
        getView().showCoachTip();
        reload();
    }

    /**
     * The fixed All, Free and Looking-for categories are recognised by name and skip the
     * followed-category lookup. Every other category is looked up, and updateControls runs after
     * either result.
     */
    public void loadCategoryDetails() {
        if (mCategory != null) {
            if (mCategory.getName().equals(mActivity.getString(R.string.categories_fixed_all))
                    || mCategory.getName().equals(mActivity.getString(R.string.categories_fixed_free))
                    || mCategory.getName().equals(mActivity.getString(
                    R.string.categories_fixed_looking_for))) {
                categoryFetched = true;
                getView().showRetryButton();
            } else {
                addDisposable(api.getFollowedCategory(communityId, mCategory.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(this::updateControls)
                        .subscribe(this::onCategoryLoaded, this::onCategoryError));
            }
        }
    }

    /**
     * Visits are recorded only outside search. setAdVisible(true) is called only when the category
     * is not followed and the visit manager says the prompt is due.
     */
    private void updateControls() {
        getView().setControlsEnabled(categoryFollowed, categoryMatches);

        if (isSearchEmpty()) {
            mCategoryVisitManager.recordVisit(mCategory.getId());
            if (!categoryFollowed && mCategoryVisitManager.shouldShowFollowPrompt(mCategory.getId())) {
                getView().setAdVisible(true);
            }
        }
    }

    private void onCategoryLoaded(CategoryResponse response) {
        categoryFetched = true;
        // A successful lookup counts as followed; categoryMatches says whether the returned
        // category id equals the shown one, and defaults to true when either is null.
        categoryFollowed = true;
        Category loaded = response.getCategory();
        if (loaded != null && mCategory != null) {
            categoryMatches = loaded.getId() == mCategory.getId();
        } else {
            categoryMatches = true;
        }
    }

    private void onCategoryError(Throwable throwable) {
        // Any lookup failure is treated as not followed, with controls enabled as matching.
        categoryFetched = true;
        categoryFollowed = false;
        categoryMatches = true;
    }

    /**
     * Runs after both success and error of the item request. mCategory is non-null here, because
     * fetchItems returns before building a request when it is null.
     */
    private void onFetchFinished() {
        loading = false;

        if (sortChanged || filterChanged) {
            sortChanged = false;
            filterChanged = false;
            getView().showCoachTip();
        }

        getView().showTitle(mCategory.getName());
        getView().setProgressVisible(false);
    }

    private void onItemsLoaded(ItemsAdResponse itemsAdResponse) {
        // Built from the current category, sort, filter and query before anything changes, and
        // stored as fetchTag at the end.
        String fetchTagNext = buildFetchTag();
        final ItemsResponse itemsResponse = itemsAdResponse.getItemsResponse();

        List<Item> items = itemsResponse.getItems();
        if (items == null) {
            items = Collections.emptyList();
        }
        // An empty page ends paging. On page 1 it also drops the stored stash and starts a new
        // empty ad stash; on later pages the existing stash stays.
        if (items.isEmpty()) {
            // paging ended -> clear previous tag from the repository, reset the tag, and recreate stash
            hasMore = false;
            itemsShown = false;
            if (mPage == 1) { // only clear when first page is empty
                if (fetchTag != null) {
                    mDataRepository.remove(fetchTag);
                }
                fetchTag = null;
                mItemAdStash = new ItemAdStash(AD_OFFSET);
                getView().showProgress();
            }
            getView().setRefreshing(false);
            getView().setFollowVisible(true);
        } else {
            // paging returned items -> add items
            final ItemStash itemStash = new ItemStash(items, mPage);
            hasMore = itemsResponse.hasNextPage();
            itemsShown = true;
            if (mPage == 1) { // set ad stash when first page is loaded
                // The first page rebuilds the ad stash from the items and this page's banner
                // views, and replaces the previous repository entry under the new tag.
                mItemAdStash = new ItemAdStash(AD_OFFSET,
                        itemStash,
                        itemsAdResponse.getBannerAds());
                if (itemStash.getItemCount() == 0) {
                    getView().setFollowVisible(true);
                } else {
                    getView().setFollowVisible(false);
                    getView().updateItemAdStash(mItemAdStash);
                }
                // clear previous tag from the repository
                if (fetchTag != null) {
                    mDataRepository.remove(fetchTag);
                }
                mDataRepository.put(fetchTagNext, itemStash);
            } else {
                // Later pages, with their own banner views, are appended to the existing stash.
                mItemAdStash.addPage(itemStash, itemsAdResponse.getBannerAds());
                getView().showItemAdStash(mItemAdStash);
            }
            getView().setRefreshing(hasMore);
            flushPendingItems();
            // After a new first page, banner tracking restarts at 0 and the first ad slot of the
            // fresh stash is loaded.
            if (mPage == 1) {
                if (mItemAdStash != null) {
                    mLastBannerPosition = 0;
                    int adPosition = mItemAdStash.findPositionOfFirstAd();
                    if (!mSharedPrefs.isAdFree()) {
                        loadBannerAd(adPosition);
                    }
                }
            }
            if (hasMore) {
                mPage++;
            }
        }
        fetchTag = fetchTagNext;
        // The policy learns whether more pages exist, so the item screen can keep paging past this
        // list.
        mFetchingPolicy.setHasNextPage(hasMore);
    }

    private void onItemsError(Throwable e) {
        getView().hideCoachTip();
        getView().showRetry(R.string.error_generic_unknown);
    }

    /**
     * Returns null when no category is set. Example: category 12 with filter ALL and no query
     * gives the prefix followed by "12 | <sort order> | ALL | null", because string concatenation
     * writes a null query as "null".
     */
    private String buildFetchTag() {
        String fetchTagNext = null;
        if (mCategory != null) {
            final SortOrder order = mSharedPrefs.getSortOrder();
            fetchTagNext = FETCH_TAG_PREFIX + mCategory.getId()
                    + " | " + order
                    + " | " + mFilter
                    + " | " + mSearchQuery;
        }
        return fetchTagNext;
    }

    /**
     * resetPaging runs here and again inside fetchItems on page 1; the second call finds nothing
     * left to cancel.
     */
    public void reload() {
        mPage = 1;
        resetPaging();
        onLoadMore();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public void onFilterClick() {
        getView().showFilterOptions(mCategoryFilters, mFilterNames, filterIndex(mFilter));
    }

    /**
     * Follows the order of mCategoryFilters; any filter other than the first three maps to 3.
     */
    private int filterIndex(Filter filter) {
        if (filter == Filter.ALL) {
            return 0;
        }
        if (filter == Filter.LOOKING_FOR) {
            return 1;
        }
        if (filter == Filter.FREE) {
            return 2;
        }
        return 3;
    }

    public void onSortClick() {
        SortOrder sortOrder = mSharedPrefs.getSortOrder();
        int sortIndex = sortOrder.indexOf();
        getView().showSortOptions(sortIndex, R.array.category_sort_order);
    }

    public void onFollowToggle() {
        // setAdVisible(false) is called before following or unfollowing.
        getView().setAdVisible(false);
        if (categoryFollowed) {
            unfollowCategory();
        } else {
            if (mCategory != null) {
                mEventTracker.trackFollowCategoryTapped(String.valueOf(mCategory.getId()));
            }
            followCategory();
        }
    }

    private void followCategory() {
        mEventTracker.trackCategoryFollowed();
        addDisposable(api.followCategory(communityId, mCategory.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCategoryFollowed, this::onFollowError));
    }

    /**
     * Fetches page 1 of the user's items in this category on the io scheduler, stores them through
     * saveItems, and only then unfollows. Results are delivered on the main thread.
     */
    private void unfollowCategory() {
        mEventTracker.trackCategoryUnfollowed();
        addDisposable(api.getMemberCategoryItems(
                communityId,
                mUserStore.getUser().id,
                Collections.singletonList(mCategory.getId()),
                1
        )
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(this::saveItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCategoryUnfollowed, this::onUnfollowError));
    }

    @Override
    public boolean hasLoadedAllItems() {
        return !hasMore;
    }

    /**
     * Called by both constructors, so every presenter starts with a fresh fetching policy and no
     * stored tag.
     */
    private void resetState() {
        this.mFetchingPolicy = new CategoryItemsActivityFetchingPolicy();
        this.fetchTag = null;
        this.categoryFetched = false;
        this.sortChanged = false;
        this.filterChanged = false;
    }

    /**
     * A count of zero or below is reported as "no items shown" at that position.
     */
    public void trackCounts(int positionStart, int itemCount) {
        if (itemCount > 0) {
            mEventTracker.trackItemsShown("category", positionStart, itemCount);
        } else {
            mEventTracker.trackNoItemsShown("category", positionStart, null);
        }
    }

    /**
     * Only the following flag changes on success; the view is not redrawn. A failure shows the
     * empty view.
     */
    public void unwatchItem(Item item) {
        mEventTracker.trackItemUnwatched();
        addDisposable(api.unwatchItem(item.getCommunityId(), item.getIdentifier())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> item.meta.mStates.mFollowing = false, this::onUnwatchError));
    }

    /** Stops watching all of items in one request (after unfollowing their category). */
    public void unwatchItems(List<? extends Item> items) {
        // Ids keep the order of the list passed in.
        final String[] ids = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ids[i] = items.get(i).getIdentifier();
        }
        final ItemIds blob = new ItemIds(ids);
        // Success changes nothing on screen; a failure shows the generic error.
        addDisposable(api.markItemsSeen(blob)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {

                }, this::onUnwatchError));
    }

    /** The user opened an auction lot shown among the items. */
    public void trackMaxsoldItemOpened(int auctionId, int lotId) {
        mEventTracker.trackMaxsoldItemCardClicked("category", auctionId, lotId);
    }

    public void refreshSearchHistory() {
        getView().updateRecentSearches(mRecentSearchManager.getRecentSearches());
    }

    /**
     * Delivered while registered, from attachView to onDestroy. A successful add is shown only if
     * the item passes matchesFilter; a failed add just hides the progress indicator.
     */
    @Subscribe
    public void onEvent(AddItemEvent event) {
        if (event.isSuccess()) {
            if (matchesFilter(event.getItem())) {
                getView().showAddedItem(event.getItem());
            }
        } else {
            getView().hideProgress();
        }
    }

    /**
     * The following flag is set only after the server accepts the watch; a failure shows the empty
     * view.
     */
    public void watchItem(Item item) {
        mEventTracker.trackItemWatched();
        addDisposable(api.watchItem(item.getCommunityId(), item.getIdentifier())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> item.meta.mStates.mFollowing = true, this::onWatchError));
    }

    @Override
    public void onDestroy() {
        // The listing search is cancelled before super.onDestroy so its callbacks do not reach the
        // view afterwards.
        cancelPendingRequest();
        super.onDestroy();
        eventBus.unregister(this);
        // Removes this list's page stash, so DataRepository does not keep it after the screen is
        // gone.
        if (!TextUtils.isEmpty(fetchTag)) {
            mDataRepository.remove(fetchTag);
        }
        mItemAdStash.destroyAds();
        mRecentSearchManager.release();
    }

    @Subscribe
    public void onEvent(ItemUpdatedEvent event) {
        if (event.getEditResult().isItemDeleted()) {
            getView().showItemDeleted(event.getEditResult().getDeleteItemId());
        } else {
            getView().showNewItem(event.getEditResult().getUpdatedItem());
        }
    }
}
