/*
 * Pages Maxsold sales for the current community into salesLiveData, driven by the Paginate
 * callbacks, swipe-to-refresh and community changes, which all end in loadSales. Each request is
 * built from userStore's community location, and an empty first page switches on a country-wide
 * fallback (radius 0) that reissues page 0 once. Responses advance nextPage, and errors stop
 * pagination by clearing hasNextPage. Analytics outcomes are queued while no observer is attached
 * and replayed by resumeResults, and the page-load event fires once per reset. The loading,
 * requestedPage and fallback flags are shared by these paths, so each reset clears them together.
 */
package com.gallarex.maxsold.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.renlarex.hipyard.member.UserStore
import com.paginate.Paginate
import com.gallarex.analytics.EventTracker
import com.gallarex.api.GallaRexApi
import com.gallarex.arch.BaseViewModel
import com.gallarex.model.response.MaxsoldSalesResponse

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Locale

import javax.inject.Inject

import timber.log.Timber

class MaxsoldSalesViewModel(
    communityId: String
) : BaseViewModel(), Paginate.Callbacks, SwipeRefreshLayout.OnRefreshListener {

    @Inject
    lateinit var userStore: UserStore
    @Inject
    lateinit var eventTracker: EventTracker
    @Inject
    lateinit var gallaRexApi: GallaRexApi

    /**
     * Set when the request is subscribed and cleared in doFinally; Paginate reads it through
     * isLoading so that it does not start overlapping loads.
     */
    private var loading = false
    private var nextPage = 0
    private var currentPage = 0
    private var totalCount = 0
    /**
     * fallbackActive switches the search radius to 0; fallbackRetried limits retryWithCountry to
     * one reissue until a fallback first page finishes.
     */
    private var fallbackActive = false
    private var fallbackRetried = false
    /**
     * requestedPage and lastWasFallback record the in-flight page and its mode so loadSales can
     * drop a repeat request; a response or an error clears both.
     */
    private var requestedPage: Int? = null
    private var lastWasFallback = false
    /**
     * While false, analytics outcomes are queued instead of tracked.
     */
    private var observerAttached = false
    private var firstPageReady = false
    private var loadPageTracked = false

    private var communityId: String = communityId
    private val _salesLiveData = MutableLiveData<MaxsoldSalesResult>()
    val salesLiveData: LiveData<MaxsoldSalesResult>
        get() = _salesLiveData

    private val _uiEvents = MutableLiveData<Int>()
    val uiEvents: LiveData<Int>
        get() = _uiEvents

    override fun isLoading(): Boolean = loading

    /**
     * Becomes true after a last page, an error or an unsupported country, and Paginate then stops
     * calling onLoadMore.
     */
    override fun hasLoadedAllItems(): Boolean = !hasNextPage

    private var hasNextPage = true
    private val queuedResults = mutableListOf<QueuedSalesResult>()

    /**
     * A missing location or country counts as unsupported.
     */
    private fun isSupportedCountry(): Boolean {
        val upperCountryCode = userStore.currentCommunity?.location?.country?.uppercase(Locale.ROOT)

        return upperCountryCode != null && SUPPORTED_COUNTRIES.contains(upperCountryCode)
    }

    private fun loadSales() {
        val countryCode = getCountryCode()

        // For an unsupported or unmapped country, it posts an empty successful page and disables
        // paging without calling the API.
        if (!isSupportedCountry() || countryCode == null) {
            fallbackActive = false
            fallbackRetried = false
            requestedPage = null
            lastWasFallback = false
            hasNextPage = false
            _salesLiveData.postValue(MaxsoldSalesResult.success(emptyResponse()))
            return
        }

        val (latitude, longitude, radius) = getSearchParams()

        // This check comes after the country branch, so an unsupported country still posts its
        // empty result even while a request is running.
        if (loading) return
        // Reaching page 0 marks the first page ready, so the page-load event can fire once an
        // observer is attached.
        if (nextPage == 0) {
            firstPageReady = true
            sendFirstPageIfReady()
        }
        // Skip if this page is already requested in the same fallback mode
        if (requestedPage != null && requestedPage == nextPage && lastWasFallback == fallbackActive) return
        // Only a fallback request for page 0 clears fallbackRetried when it finishes, which lets a
        // later empty first page trigger the retry again.
        val shouldReset = fallbackActive && nextPage == 0
        requestedPage = nextPage
        lastWasFallback = fallbackActive
        // Captured so the callback knows which page it answered, even if nextPage changes in the
        // meantime.
        val page = nextPage
        addDisposable(
            gallaRexApi.getMaxsoldSales(
                countryCode,
                PAGE_SIZE,
                nextPage,
                radius,
                FILTER_SALE_OPEN,
                SORT_DISTANCE,
                null,
                null,
                latitude,
                longitude,
                null
            )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loading = true }
                .doFinally {
                    loading = false
                    if (shouldReset) {
                        fallbackRetried = false
                    }
                }
                .subscribe(
                    { response ->
                        handleResponse(page, countryCode, response)
                    },
                    { throwable ->
                        handleError(throwable)
                    }
                )
        )
    }

    private fun handleResponse(
        pageLoaded: Int,
        countryCode: String,
        response: MaxsoldSalesResponse
    ) {
        // Prefers the in-flight page record, and uses the captured page if that record has been
        // cleared.
        val resolvedPage = requestedPage ?: pageLoaded
        hasNextPage = response.isHasNextPage

        if (resolvedPage == 0) {
            totalCount = response.total
            // Example: page 0 with total 0 and no next page, outside fallback, tracks NO_RESULTS,
            // turns on fallback and reissues page 0 with radius 0; this empty response is never
            // posted.
            if (!hasNextPage && totalCount == 0 && !fallbackActive) {
                postResult(SalesResultState.NO_RESULTS)
                fallbackActive = true
                Timber.i("No Maxsold sales found, retrying with country fallback")
                retryWithCountry(countryCode)
                return
            }
            // Example: if the fallback page 0 reports total 25, FALLBACK_SUCCESS is tracked with
            // 25; if it reports 0, FALLBACK_NO_RESULTS is tracked.
            if (fallbackActive) {
                if (totalCount > 0) {
                    postResult(SalesResultState.FALLBACK_SUCCESS, totalCount)
                } else {
                    postResult(SalesResultState.FALLBACK_NO_RESULTS)
                }
            } else {
                // takeIf passes null for a zero total, and dispatchResult tracks that as 0.
                postResult(SalesResultState.SUCCESS, totalCount.takeIf { it > 0 })
            }
        }

        _salesLiveData.postValue(MaxsoldSalesResult.success(response))
        currentPage = resolvedPage
        // Paging continues from the page actually answered, so page 2 sets nextPage to 3.
        nextPage = resolvedPage + 1
        requestedPage = null
        lastWasFallback = false
    }

    private fun handleError(throwable: Throwable) {
        Timber.e(throwable, "Failed to load Maxsold sales")
        // Clearing this makes Paginate stop asking for more after a failure; only a refresh or a
        // community change sets it true again.
        hasNextPage = false
        _salesLiveData.postValue(MaxsoldSalesResult.failure(throwable.message ?: "Unknown error"))
        requestedPage = null
        lastWasFallback = false
    }

    /**
     * Restarts from page 0 but keeps fallbackActive, so a refresh while in fallback searches
     * country-wide again.
     */
    override fun onRefresh() {
        clearDisposables()
        resetQueue()
        loading = false
        requestedPage = null
        currentPage = 0
        nextPage = 0
        lastWasFallback = false
        hasNextPage = true
        totalCount = 0
        fallbackRetried = false
        _salesLiveData.postValue(MaxsoldSalesResult.empty())
        loadSales()
    }

    fun changeCommunity(communityId: String) {
        // Ignored for the same id or while a request is running; the id is only compared here, and
        // the query itself uses userStore's current community location.
        if (this.communityId == communityId || loading) {
            return
        }
        clearDisposables()
        this.communityId = communityId
        fallbackActive = false
        fallbackRetried = false
        nextPage = 0
        currentPage = 0
        hasNextPage = true
        totalCount = 0
        resetQueue()
        _salesLiveData.postValue(MaxsoldSalesResult.empty())
        loadSales()
    }

    override fun onLoadMore() {
        loadSales()
    }

    fun retryWithCountry(country: String) {
        // Reissues page 0 only once per fallback cycle, and otherwise switches fallback off.
        // loading is forced false because, when called from handleResponse, the triggering
        // request's doFinally has not run yet, and loadSales would return early.
        if (fallbackActive && listOf("ca", "us").contains(country) && !fallbackRetried) {
            fallbackRetried = true
            requestedPage = null
            nextPage = 0
            lastWasFallback = false
            clearDisposables()
            loading = false
            currentPage = 0
            hasNextPage = true
            totalCount = 0
            _salesLiveData.postValue(MaxsoldSalesResult.empty())
            loadSales()
        } else {
            fallbackActive = false
        }
    }

    fun onGoBackToTopClick() {
        eventTracker.trackMaxsoldBackToTop()
        _uiEvents.postValue(UI_EVENT_SCROLL_TO_TOP)
    }

    fun pauseResults() {
        observerAttached = false
    }

    /**
     * Tracks any pending page-load event first, then replays the queued outcomes in the order they
     * were posted.
     */
    fun resumeResults() {
        observerAttached = true
        sendFirstPageIfReady()
        flushQueuedResults()
    }

    private fun postResult(result: SalesResultState, count: Int? = null) {
        if (observerAttached) {
            dispatchResult(result, count)
        } else {
            queuedResults.add(QueuedSalesResult(result, count))
        }
    }

    private fun resetQueue() {
        firstPageReady = false
        loadPageTracked = false
        queuedResults.clear()
    }

    /**
     * Fires at most once between resets, and needs both an attached observer and page 0 reached.
     */
    private fun sendFirstPageIfReady() {
        if (observerAttached && firstPageReady && !loadPageTracked) {
            eventTracker.trackMaxsoldSalesLoadPage()
            loadPageTracked = true
        }
    }

    private fun dispatchResult(result: SalesResultState, count: Int? = null) {
        when (result) {
            SalesResultState.SUCCESS -> eventTracker.trackMaxsoldSalesLoaded(count ?: 0)
            SalesResultState.NO_RESULTS -> eventTracker.trackNoResults()
            SalesResultState.FALLBACK_SUCCESS -> eventTracker.trackMaxsoldFallbackResults(count ?: 0)
            SalesResultState.FALLBACK_NO_RESULTS -> eventTracker.trackMaxsoldFallbackResults(0)
        }
    }

    /**
     * Built locally for unsupported countries: no items, total 0 and no next page.
     */
    private fun emptyResponse(): MaxsoldSalesResponse {
        return MaxsoldSalesResponse().apply {
            data = emptyList()
            total = 0
            isHasNextPage = false
        }
    }

    private fun flushQueuedResults() {
        if (observerAttached && queuedResults.isNotEmpty()) {
            queuedResults.forEach { dispatchResult(it.state, it.maxsoldCount) }
            queuedResults.clear()
        }
    }

    /**
     * Maps only US and CA, in any case, to the lowercase codes passed to the API; anything else
     * gives null.
     */
    private fun getCountryCode(): String? {
        val upperCountryCode = userStore.currentCommunity?.location?.country?.uppercase(Locale.ROOT)
        return when (upperCountryCode) {
            "US" -> "us"
            "CA" -> "ca"
            else -> null
        }
    }

    private fun getSearchParams(): Triple<Double?, Double?, Int> {
        val latitude = userStore.currentCommunity?.location?.latitude
        val longitude = userStore.currentCommunity?.location?.longitude
        // Fallback drops the radius to 0. Latitude and longitude are null when the community has
        // no location.
        val radius = if (fallbackActive) 0 else DEFAULT_RADIUS
        return Triple(latitude, longitude, radius)
    }

    companion object {
        private const val PAGE_SIZE = 10
        private const val FILTER_SALE_OPEN = "open"
        private const val SORT_DISTANCE = "distance_asc"
        private val SUPPORTED_COUNTRIES = setOf("US", "CA")
        private const val DEFAULT_RADIUS = 100_000
        const val UI_EVENT_SCROLL_TO_TOP = 14
    }

    /**
     * Throws for any class not assignable from this view model, so it only builds
     * MaxsoldSalesViewModel with the given community id.
     */
    class MaxsoldSalesViewModelFactory(
        private val communityId: String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(MaxsoldSalesViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            @Suppress("UNCHECKED_CAST")
            return MaxsoldSalesViewModel(communityId) as T
        }
    }

    /**
     * An analytics outcome held until resumeResults dispatches it.
     */
    private data class QueuedSalesResult(
        val state: SalesResultState,
        val maxsoldCount: Int?
    )

    private enum class SalesResultState {
        SUCCESS,
        NO_RESULTS,
        FALLBACK_SUCCESS,
        FALLBACK_NO_RESULTS
    }
}
