/*
 * Bundles a feed response, banner ad views, a popular-items response and sale entries into one
 * value with final fields. Equality compares all four components with Objects.equals, the hash
 * code uses the same four in the same order, and toString pairs fieldValues with a
 * semicolon-separated name list.
 */
package com.gallarex.model.response;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.List;
import java.util.Objects;

import records.RecordBase;

public final class FeedAdMaxsoldResponse extends RecordBase {
    private final List<AdManagerAdView> bannerAds;
    private final FeedResponse feedResponse;
    private final List<MaxsoldSale> maxsoldSales;
    private final ItemsResponse popularItemsResponse;

    /**
     * Stores each argument as given; null is accepted for any component.
     */
    public FeedAdMaxsoldResponse(
            final FeedResponse feedResponse,
            final List<AdManagerAdView> bannerAds,
            final ItemsResponse popularItemsResponse,
            final List<MaxsoldSale> maxsoldSales
    ) {
        this.feedResponse = feedResponse;
        this.bannerAds = bannerAds;
        this.popularItemsResponse = popularItemsResponse;
        this.maxsoldSales = maxsoldSales;
    }

    /*
     * Returns the component values in declaration order, used by toString().
     */
    private Object[] fieldValues() {
        return new Object[]{this.feedResponse, this.bannerAds, this.popularItemsResponse, this.maxsoldSales};
    }

    public List<AdManagerAdView> bannerAds() {
        return this.bannerAds;
    }

    /*
     * Indicates whether the passed object is a FeedAdMaxsoldResponse with equal component values.
     */
    private boolean equalsFields(final Object obj) {
        if (!(obj instanceof FeedAdMaxsoldResponse)) {
            return false;
        } else {
            final FeedAdMaxsoldResponse that = (FeedAdMaxsoldResponse) obj;
            // Objects.equals treats two null components as equal, so two instances built from all
            // nulls are equal.
            return Objects.equals(this.feedResponse, that.feedResponse)
                    && Objects.equals(this.bannerAds, that.bannerAds)
                    && Objects.equals(this.popularItemsResponse, that.popularItemsResponse)
                    && Objects.equals(this.maxsoldSales, that.maxsoldSales);
        }
    }

    public FeedResponse feedResponse() {
        return this.feedResponse;
    }

    @Override
    public final boolean equals(final Object obj) {
        return equalsFields(obj);
    }

    @Override
    public final int hashCode() {
        // Uses the same four components as equalsFields so equal instances hash alike; a new
        // component must be added here, to equalsFields, to fieldValues and to the name list.
        return RecordHashes.hashCodeOf(this.feedResponse, this.bannerAds, this.popularItemsResponse, this.maxsoldSales);
    }

    public List<MaxsoldSale> maxsoldSales() {
        return this.maxsoldSales;
    }

    public ItemsResponse popularItemsResponse() {
        return this.popularItemsResponse;
    }

    @Override
    public final String toString() {
        // The name list must keep the order of fieldValues, since each name labels the value at
        // the same position.
        return RecordStrings.toStringOf(this.fieldValues(), FeedAdMaxsoldResponse.class, "feedResponse;bannerAds;popularItemsResponse;maxsoldSales");
    }
}
