/*
 * Declares a Retrofit API of two GET calls returning RxJava Singles: one turns coordinates into a
 * LocationResponse, and one fetches a page of deals for a city and province.
 */
package com.gallarex.redflagdeals.api;

import com.gallarex.model.response.DealsResponse;
import com.gallarex.model.response.LocationResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RedFlagDealsService {
    @GET("location")
    Single<LocationResponse> fetchLocation(@Query(value = "latitude") double latitude, @Query(value = "longitude") double longitude);
    /**
     * The fixed query asks for the fifteen latest editorial deals per page, and the page argument
     * chooses which page.
     */
    @GET("offers?offer_type=editorial_deals&sort_type=latest&per_page=15")
    Single<DealsResponse> fetchDeals(@Query(value = "city") String city, @Query(value = "province") String province, @Query(value = "page") int page);
}
