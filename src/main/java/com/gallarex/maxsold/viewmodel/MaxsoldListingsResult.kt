/*
 * Wraps the outcome of a Maxsold listings fetch: failure carries only an error message, and
 * success carries a response that may be null.
 */
package com.gallarex.maxsold.viewmodel

import com.gallarex.model.response.MaxsoldListingsResponse

data class MaxsoldListingsResult (
    val success: Boolean,
    val listingsResponse: MaxsoldListingsResponse? = null,
    val error: String? = null,
    var gallarexHasNextPage: Boolean = true
        ) {

    companion object {
        fun failure(errorMessage: String): MaxsoldListingsResult {
            return MaxsoldListingsResult(false, error = errorMessage)
        }

        fun success(vsListings: MaxsoldListingsResponse?): MaxsoldListingsResult {
            return MaxsoldListingsResult(true, vsListings)
        }
    }
}
