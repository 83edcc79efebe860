package com.gallarex.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gallarex.model.internal.SearchFilter
import com.gallarex.model.response.SearchResponse

/**
 * What the search screen's tabs share: the query and categories searched for, the sort order of
 * the items, and the number of hits of each kind for the tab titles. Each tab loads its own kind
 * with a [SearchResultViewModel] and follows the filter kept here.
 */
class SearchViewModel : ViewModel() {

    private val filterData = MutableLiveData<SearchFilter>()
    private val countsData = MutableLiveData<SearchCountResult>()

    /** The filter searched for; each change is a new search. */
    val filter: LiveData<SearchFilter> get() = filterData

    /** The latest hit counts of both kinds. */
    val counts: LiveData<SearchCountResult> get() = countsData

    /** The item sort order ("price-asc", "price-desc", ...), or null for the server's relevance. */
    var sortOrder: String? = null

    /** The filter searched for now; an empty query before the first search. */
    val currentFilter: SearchFilter get() = filterData.value ?: SearchFilter("")

    /** Searches for query, keeping the chosen categories. */
    fun search(query: String) {
        val filter = currentFilter.clone()
        filter.query = query
        filterData.value = filter
    }

    /** Searches with filter (a query and categories). */
    fun applyFilter(filter: SearchFilter) {
        filterData.value = filter.clone()
    }

    fun onCounts(counts: SearchCountResult) {
        countsData.value = counts
    }
}

/**
 * One page of search results, or a failed page. response is a SearchItemsResponse for items and a
 * SearchUsersResponse for people.
 */
data class SearchResult(val success: Boolean, val response: SearchResponse? = null)

/**
 * The total hits of both kinds for the search, whichever kind was loaded; isRefresh tells a new
 * search from a further page.
 */
data class SearchCountResult(val itemCount: Int, val userCount: Int, val isRefresh: Boolean)
