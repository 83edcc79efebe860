/*
 * Turns a user's search inputs into a listings request and sends it to the API. buildRequest fills
 * country and location from the current community in the user store, through getCountryCode and
 * getLocationParams, and fixes the page size and other filters. search then passes each request
 * field to getMaxsoldListings.
 */
package com.gallarex.maxsold

import com.renlarex.hipyard.member.UserStore
import com.gallarex.api.GallaRexApi
import java.util.Locale

class MaxsoldListingsService(
    private val api: GallaRexApi,
    private val userStore: UserStore
) {

    /**
     * Latitude and longitude are null when there is no current community or it has no location;
     * getLocationParams never leaves the radius null.
     */
    data class LocationParams(
        val latitude: Double?,
        val longitude: Double?,
        val radiusMetres: Int?
    )

    /**
     * Arguments are positional, so their order here must match the parameter order of
     * getMaxsoldListings.
     */
    fun search(request: MaxsoldListingsRequest) = api.getMaxsoldListings(
        request.query,
        request.similarityThreshold,
        request.limit,
        request.radiusMetres,
        request.lotState,
        request.country,
        request.pageNumber,
        request.sort,
        request.days,
        request.months,
        request.latitude,
        request.longitude,
        request.priceMin,
        request.priceMax,
        request.bidCountMin,
        request.bidCountMax
    )

    fun getCountryCode(): String {
        val country = userStore.currentCommunity
            ?.location
            ?.country
            ?.uppercase(Locale.ROOT)
            ?.trim()
        /**
         * Only US maps to "us"; CA, any other code, and a missing community or country all fall
         * back to "ca". For example " us " becomes "US" after uppercase and trim, giving "us".
         */
        return when (country) {
            "US" -> "us"
            "CA" -> "ca"
            else -> "ca"
        }
    }

    fun getLocationParams(showAnywhereState: Boolean, showAnywhereRadius: Int?): LocationParams {
        val community = userStore.currentCommunity
        val lat = community?.location?.latitude
        val lon = community?.location?.longitude
        // Show-anywhere sends a radius of 0; otherwise the given radius is used, or 100000 when it
        // is null. For example (false, null) gives 100000 and (true, 5000) gives 0.
        val radius = if (showAnywhereState) 0 else (showAnywhereRadius ?: 100_000)
        return LocationParams(lat, lon, radius)
    }

    fun buildRequest(
        query: String?,
        similarityThreshold: Float?,
        pageNumber: Int,
        sort: String?,
        showAnywhereState: Boolean,
        showAnywhereRadius: Int?
    ): MaxsoldListingsRequest {
        // Country and location are each read from the user store at call time, so the request
        // follows the community that is current now.
        val country = getCountryCode()
        val params = getLocationParams(showAnywhereState, showAnywhereRadius)
        // Page size is fixed at 10, only open lots are asked for, price and bid count have a lower
        // bound of 0 and no upper bound, and no day or month window is set.
        return MaxsoldListingsRequest(
            query = query,
            similarityThreshold = similarityThreshold,
            limit = 10,
            radiusMetres = params.radiusMetres,
            lotState = "open",
            country = country,
            pageNumber = pageNumber,
            sort = sort,
            days = null,
            months = null,
            latitude = params.latitude,
            longitude = params.longitude,
            priceMin = 0,
            priceMax = null,
            bidCountMin = 0,
            bidCountMax = null
        )
    }
}
