package com.gallarex.maxsold;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.Community;
import com.gallarex.model.response.MaxsoldSale;
import com.renlarex.hipyard.member.UserStore;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;
import timber.log.Timber;

/**
 * Finds the auction sales the community feed shows among its items: open sales near the current
 * community, nearest first, each with a few of its popular lots for the card's pictures. Auctions
 * are held in the US and Canada only; elsewhere, and when the request fails, there are none.
 */
public class MaxsoldFeedInjectionService {

    static final int SALES_LIMIT = 5;
    static final int POPULAR_ITEMS_LIMIT = 4;
    static final int RADIUS_METRES = 100_000;
    private static final String STATE_OPEN = "open";
    private static final String SORT_DISTANCE = "distance_asc";

    private final GallaRexApi api;
    private final UserStore store;

    public MaxsoldFeedInjectionService(GallaRexApi api, UserStore store) {
        this.api = api;
        this.store = store;
    }

    /** The sales for the feed of the current community; never fails, empty when there are none. */
    public Single<List<MaxsoldSale>> getFeedSales() {
        Community community = store.getCurrentCommunity();
        String country = countryCode(community);
        if (country == null) {
            return Single.just(Collections.<MaxsoldSale>emptyList());
        }
        Double latitude = community.getLocation() != null ? community.getLocation().getLatitude() : community.getLatitude();
        Double longitude = community.getLocation() != null ? community.getLocation().getLongitude() : community.getLongitude();
        return api.getMaxsoldSales(country, SALES_LIMIT, 0, RADIUS_METRES, STATE_OPEN, SORT_DISTANCE,
                        null, null, latitude, longitude, POPULAR_ITEMS_LIMIT)
                .map(response -> response.getData() != null
                        ? response.getData() : Collections.<MaxsoldSale>emptyList())
                .onErrorReturn(throwable -> {
                    Timber.d(throwable, "No auction sales for the feed");
                    return Collections.emptyList();
                });
    }

    /** "us" or "ca" for a community in those countries, else null. */
    static String countryCode(Community community) {
        if (community == null || community.getLocation() == null || community.getLocation().getCountry() == null) {
            return null;
        }
        String country = community.getLocation().getCountry().trim().toUpperCase(Locale.ROOT);
        if ("US".equals(country) || "CA".equals(country)) {
            return country.toLowerCase(Locale.ROOT);
        }
        return null;
    }
}
