/*
 * Runs paged search for either items or users in the current community and publishes results,
 * total counts, a loading flag and deleted-item ids through LiveData. The pagination library calls
 * onLoadMore, isLoading and hasLoadedAllItems. Each load goes through loadResults, which picks the
 * endpoint by kind. For items, each load also requests MaxSold listings, which have their own page
 * counters and their own loading LiveData. reload resets all paging state, so search and
 * applySortOrder both restart from the first page.
 */
package com.gallarex.search.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renlarex.hipyard.item.api.DeleteItemEvent
import com.renlarex.hipyard.member.UserStore
import com.paginate.Paginate
import com.gallarex.analytics.EventTracker
import com.gallarex.api.GallaRexApi
import com.gallarex.arch.BaseViewModel
import com.gallarex.arch.Event
import com.gallarex.maxsold.MaxsoldListingsRequest
import com.gallarex.maxsold.MaxsoldListingsService
import com.gallarex.maxsold.viewmodel.MaxsoldListingsResult
import com.gallarex.model.internal.CategoryName
import com.gallarex.model.internal.SearchFilter
import com.gallarex.model.response.MaxsoldListingsResponse
import com.gallarex.model.response.SearchUsersResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.HttpException
import timber.log.Timber
import java.net.ConnectException
import java.net.SocketTimeoutException

class SearchResultViewModel(
        private val kind: String,
        searchFilter: SearchFilter,
        sortOrder: String?
) : BaseViewModel(), Paginate.Callbacks {

    /**
     * These are assigned after construction; reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var api: GallaRexApi
    lateinit var userStore: UserStore
    lateinit var eventBus: EventBus
    lateinit var maxsoldListingsService: MaxsoldListingsService
    lateinit var eventTracker: EventTracker

    /**
     * Changed only through reload, which stores a clone rather than the caller's instance.
     */
    var searchFilter: SearchFilter = searchFilter
        private set

    var sortOrder: String? = sortOrder
        private set

    /**
     * Set when each load starts and cleared after the item or user request terminates.
     */
    private var loading = false

    /**
     * page is the next item or user page to request and starts at 1. lastRequestedPage is the last
     * MaxSold page that loaded successfully; -1 means none has loaded yet.
     */
    private var page = 1
    private var lastRequestedPage = -1
    private var hasMore = true

    /**
     * Zero-based, unlike page, and advanced only when a MaxSold response reports a next page.
     */
    private var maxsoldPage = 0
    private var maxsoldHasMore = true

    private val searchResultsData = MutableLiveData<SearchResult>()
    private val searchCountsData = MutableLiveData<SearchCountResult>()
    private val maxsoldListingsData = MutableLiveData<MaxsoldListingsResult>()
    private val loadingData = MutableLiveData<Boolean>()
    private val deletedItemEventsData = MutableLiveData<Event<String>>()

    val searchResults: LiveData<SearchResult> get() = searchResultsData
    val searchCounts: LiveData<SearchCountResult> get() = searchCountsData
    val maxsoldListings: LiveData<MaxsoldListingsResult> get() = maxsoldListingsData
    val loadingLiveData: LiveData<Boolean> get() = loadingData
    val deletedItemEvents: LiveData<Event<String>> get() = deletedItemEventsData

    /**
     * The check avoids a second registration, which EventBus rejects with an exception.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!eventBus.isRegistered(this) ) {
            eventBus.register(this)
        }
    }

    override fun onCleared() {
        super.onCleared()
        eventBus.unregister(this)
    }

    fun reload(
            newSearchFilter: SearchFilter,
            isRefresh: Boolean = false,
            sortOrder: String? = this.sortOrder        ) {
        // Disposing pending requests first keeps responses for the old filter from posting into
        // the new results.
        clearDisposables()
        this.searchFilter = newSearchFilter.clone()
        this.sortOrder = sortOrder
        page = 1
        maxsoldPage = 0
        lastRequestedPage = -1
        hasMore = true
        maxsoldHasMore = true
        loadResults(isRefresh, sortOrder)
    }

    /**
     * Writes the query into the current filter before reload copies it, and flags the counts as a
     * refresh.
     */
    fun search(query: String) {
        searchFilter.query = query
        reload(searchFilter, true, sortOrder)
    }

    fun applySortOrder(sortOrder: String?) {
        this.sortOrder = sortOrder
        reload(searchFilter, false, sortOrder)
    }

    override fun onLoadMore() {
        loadResults(false, sortOrder)
    }

    override fun isLoading(): Boolean = loading

    override fun hasLoadedAllItems(): Boolean = !hasMore

    /**
     * Deletions are forwarded only for the items kind.
     */
    @Subscribe
    fun onEvent(event: DeleteItemEvent) {
        if(kind == "items") {
            deletedItemEventsData.postValue(Event((event.itemId)))
        }
    }

    /**
     * Both branches request 25 results per page and increment page only on success. A failure sets
     * hasMore to false, which makes hasLoadedAllItems report true. Any other kind requests
     * nothing.
     */
    private fun loadResults(isRefresh: Boolean, sortOrder: String?) {
        loading = true
        if(kind == "items") {
            // MaxSold listings are fetched alongside the item search with a 50,000 m radius and a
            // page number kept apart from page.
            loadMaxsoldListings(maxsoldPage, 50_000, sortOrder)
            // A blank sort is sent as null instead of an empty string.
            val sortParam = if (sortOrder.isNullOrBlank()) null else sortOrder
            val d = api.searchItems(userStore.currentCommunity.id, searchFilter.query, searchFilter.getCategoryIds(), page, 25, sortParam)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate { loading = false }
                    .subscribe({
                        val totalItems = it.getTotalNumItemSearchResult();
                        // This test uses page before it is incremented. With 60 total items, page
                        // 1 gives 25 < 60 and page 2 gives 50 < 60, so both are true, while page 3
                        // gives 75 < 60, which is false.
                        hasMore = page * 25 < totalItems
                        searchResultsData.postValue(SearchResult(true ,it))
                        ++page
                        searchCountsData.postValue(SearchCountResult(it.getTotalNumItemSearchResult(), it.getTotalNumUserSearchResult(), isRefresh))
                    }, {
                        Timber.e(it)
                        hasMore = false
                        searchResultsData.postValue(SearchResult(false))
                    })
            addDisposable(d)
        } else if(kind == "users") {
            val d = api.searchUsers(userStore.currentCommunity.id, searchFilter.query, page, 25)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate { loading = false }
                    .subscribe({ userPage: SearchUsersResponse ->
                        hasMore = userPage.users.size == 25
                        // Users have no total check: a full page of 25 counts as more, so a final
                        // page of exactly 25 triggers one more request.
                        searchResultsData.postValue(SearchResult(true, userPage))
                        ++page
                        searchCountsData.postValue(SearchCountResult(userPage.getTotalNumItemSearchResult(), userPage.getTotalNumUserSearchResult(), isRefresh))
                    }, { throwable: Throwable? ->
                        Timber.e(throwable);
                        hasMore = false
                        searchResultsData.postValue(SearchResult(false))
                    })
            addDisposable(d)
        }
    }

    /**
     * A successful load records its page in lastRequestedPage. If no next page was reported,
     * maxsoldPage stays equal to that page, so the next call stops at the guard. A failure records
     * nothing, so the next load retries the same page.
     */
    private fun loadMaxsoldListings(page: Int, radiusInMeters: Int?, sortOrder: String?) {
        // This page was already loaded; once there are no further pages, publish an empty result.
        if (lastRequestedPage == page) {
            if (!maxsoldHasMore) {
                showEmptyResults()
            }
            return
        }

        loadingData.postValue(true)

        // Only price sorts map through toSortKey. Any other sort falls back by query: with an
        // empty query the key is "close_time_asc", and with text it is "cosine_distance_asc".
        val mxSort = toSortKey(sortOrder) ?: if (searchFilter.query.isEmpty()) "close_time_asc" else "cosine_distance_asc"

        val sizedQuery = buildQuery(searchFilter.query, searchFilter.categories)

        val request: MaxsoldListingsRequest = maxsoldListingsService.buildRequest(
                sizedQuery,
                0.71f,
                page,
                mxSort,
                false,
                radiusInMeters)
        maxsoldListingsService.search(request)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { loadingData.postValue(false) }
                .subscribe({ response: MaxsoldListingsResponse ->
                    val result = MaxsoldListingsResult.success(response)
                    // Reads hasMore as it stands when this response arrives. The item request runs
                    // concurrently, so the value may come from before or after that request's
                    // update.
                    result.gallarexHasNextPage = hasMore
                    maxsoldListingsData.postValue(result)
                    // Tracking fires only for the first page with at least one listing, and sends
                    // the query trimmed and capped at MAX_SEARCH_QUERY_LENGTH characters.
                    if (page == 0 && response.getTotal() > 0) {
                        eventTracker.trackMaxsoldSearchResultsLoaded(
                                response.getTotal(),
                                searchFilter.query.trim().take(MAX_SEARCH_QUERY_LENGTH)
                        )
                    }
                    lastRequestedPage = page
                    maxsoldHasMore = response.getHasNextPage()
                    if (maxsoldHasMore) {
                        maxsoldPage += 1
                    }
                }, { throwable: Throwable? ->
                    when (throwable) {
                        is SocketTimeoutException -> Timber.d("maxsold_listings timed out: ${throwable.message}")
                        is ConnectException -> Timber.d("maxsold_listings connection failed: ${throwable.message}")
                        is HttpException -> Timber.w("maxsold_listings HTTP error: ${throwable.code()} ${throwable.message()}")
                        else -> Timber.w("maxsold_listings unexpected error: ${throwable?.javaClass?.simpleName} - ${throwable?.message}")

                    }
                    // Errors are logged by type and not rethrown. Observers receive a failure
                    // result, and the paging counters stay unchanged.
                    maxsoldListingsData.postValue(MaxsoldListingsResult.failure("MaxSold listings unavailable"))
                }).let { addDisposable(it) }
    }

    /**
     * Posts an empty last-page response so observers see a definite end. It also clears the
     * MaxSold loading flag, since no request will clear it.
     */
    private fun showEmptyResults() {
        val empty = MaxsoldListingsResponse()
        empty.data = emptyList()
        empty.total = 0
        empty.hasNextPage = false
        loadingData.postValue(false)
        maxsoldListingsData.postValue(MaxsoldListingsResult.success(empty))
    }

    /**
     * Any value other than the two price sorts, including null, returns null, and the caller then
     * picks a default.
     */
    fun toSortKey(sortOrder: String?): String? = when (sortOrder) {
        "price-asc" -> "price_asc"
        "price-desc" -> "price_desc"
        else -> null
    }
    /**
     * Trimmed category names are joined after the query with single spaces. For example, "lamp"
     * with " Oak Table " gives "lamp Oak Table". A blank query with no categories gives "".
     */
    private fun buildQuery(
            query: String,
            categories: List<CategoryName>): String {
        val parts = categories.map { it.name.trim() }
        val queryText = when {
            query.isBlank() && parts.isEmpty() -> ""
            query.isBlank()                    -> parts.joinToString(separator = " ")
            parts.isEmpty()                    -> query
            else                               -> "$query ${parts.joinToString(separator = " ")}"
        }
        return queryText.trim()
    }
    /**
     * Supplies kind, filter and sort to each new instance. Asking for a class that
     * SearchResultViewModel can't be assigned to throws IllegalArgumentException.
     */
    class SearchResultViewModelFactory(private val kind: String, private val searchFilter: SearchFilter, private val sortOrder: String?) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SearchResultViewModel::class.java)) {
                return SearchResultViewModel(kind, searchFilter, sortOrder) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    companion object {
        /**
         * Longest query text sent with the results-loaded tracking event.
         */
        private const val MAX_SEARCH_QUERY_LENGTH = 99
    }
}
