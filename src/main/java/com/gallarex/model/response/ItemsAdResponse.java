package com.gallarex.model.response;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.List;

/**
 * One page of items together with the banner ad views built for it. Not read from JSON.
 */
public class ItemsAdResponse {
    private final ItemsResponse itemsResponse;
    private final List<AdManagerAdView> bannerAds;

    public ItemsAdResponse(ItemsResponse itemsResponse, List<AdManagerAdView> bannerAds) {
        this.itemsResponse = itemsResponse;
        this.bannerAds = bannerAds;
    }

    public ItemsResponse getItemsResponse() {
        return itemsResponse;
    }

    public List<AdManagerAdView> getBannerAds() {
        return bannerAds;
    }
}
