package com.gallarex.ads;

import android.content.Context;
import android.view.View;

import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.gallarex.category.CategoryStore;
import com.gallarex.config.BuildContext;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the ad requests of the screens: an Amazon bid request for a slot first, then the Ad
 * Manager request, with the bid when one came and targeted to the community, category or item
 * shown. Without a bid (or when the bid fails) the fallback request goes alone.
 */
public class AdRequester {

    static final String KEY_ENVIRONMENT = "env";
    static final String KEY_COMMUNITY = "community";
    static final String KEY_CATEGORY = "category";
    static final String KEY_ITEM = "item";

    private final Context context;
    private final BuildContext buildContext;
    private final CategoryStore categoryStore;

    public AdRequester(Context context, BuildContext buildContext, CategoryStore categoryStore) {
        this.context = context;
        this.buildContext = buildContext;
        this.categoryStore = categoryStore;
    }

    /** A bid request for slot. */
    public DTBAdRequest createAmazonAdRequest(DTBAdSize slot) {
        DTBAdRequest request = new DTBAdRequest();
        request.setSizes(slot);
        return request;
    }

    /** Same as createAmazonAdRequest. */
    public DTBAdRequest createAmazonLoader(DTBAdSize slot) {
        return createAmazonAdRequest(slot);
    }

    /** Same as createAmazonAdRequest. */
    public DTBAdRequest createLoader(DTBAdSize slot) {
        return createAmazonAdRequest(slot);
    }

    /**
     * count medium-rectangle banner views of the ad unit adUnitRes, each loading a request
     * targeted to community and hiding itself when no ad fills it.
     */
    public List<AdManagerAdView> createBannerAds(int count, int adUnitRes, Community community) {
        List<AdManagerAdView> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final AdManagerAdView adView = new AdManagerAdView(context);
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(context.getString(adUnitRes));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    adView.setVisibility(View.GONE);
                }
            });
            adView.loadAd(buildAdRequest(community));
            ads.add(adView);
        }
        return ads;
    }

    /** A request targeted to community, without a bid. */
    public AdManagerAdRequest buildAdRequest(Community community) {
        return builder(community).build();
    }

    /** A request targeted to community, carrying the bid. */
    public AdManagerAdRequest buildAdRequestWithBid(DTBAdResponse bid, Community community) {
        return withBid(builder(community), bid).build();
    }

    /** Same as buildAdRequest. */
    public AdManagerAdRequest createAd(Community community) {
        return buildAdRequest(community);
    }

    /** Same as buildAdRequestWithBid. */
    public AdManagerAdRequest createAdWithBid(DTBAdResponse bid, Community community) {
        return buildAdRequestWithBid(bid, community);
    }

    /** A request targeted to item (its community, category and page), without a bid. */
    public AdManagerAdRequest buildFallbackRequest(Item item) {
        return itemBuilder(item).build();
    }

    /** A request targeted to item, carrying the bid. */
    public AdManagerAdRequest buildAmazonRequest(DTBAdResponse bid, Item item) {
        return withBid(itemBuilder(item), bid).build();
    }

    /** A request with no target but the environment, without a bid. */
    public AdManagerAdRequest buildFallbackRequest() {
        return builder(null).build();
    }

    /** A request with no target but the environment, carrying the bid. */
    public AdManagerAdRequest buildRequest(DTBAdResponse bid) {
        return withBid(builder(null), bid).build();
    }

    private AdManagerAdRequest.Builder builder(Community community) {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        if (buildContext != null) {
            builder.addCustomTargeting(KEY_ENVIRONMENT, String.valueOf(buildContext.getBuildEnv()).toLowerCase());
        }
        if (community != null && community.getId() != null) {
            builder.addCustomTargeting(KEY_COMMUNITY, community.getId());
        }
        return builder;
    }

    private AdManagerAdRequest.Builder itemBuilder(Item item) {
        AdManagerAdRequest.Builder builder = builder(null);
        if (item == null) {
            return builder;
        }
        if (item.getCommunityId() != null) {
            builder.addCustomTargeting(KEY_COMMUNITY, item.getCommunityId());
        }
        if (item.getIdentifier() != null) {
            builder.addCustomTargeting(KEY_ITEM, item.getIdentifier());
        }
        Category category = item.getCategory();
        if (category != null) {
            Category known = categoryStore != null ? categoryStore.findCategory(category.getId()) : null;
            String name = known != null && known.getFullName() != null ? known.getFullName() : category.getName();
            if (name != null) {
                builder.addCustomTargeting(KEY_CATEGORY, name);
            }
        }
        String url = AdRequesterKt.itemUrlOrEmpty(item);
        if (!url.isEmpty()) {
            builder.setContentUrl(url);
        }
        return builder;
    }

    private static AdManagerAdRequest.Builder withBid(AdManagerAdRequest.Builder builder, DTBAdResponse bid) {
        if (bid != null) {
            for (Map.Entry<String, List<String>> entry : bid.getDefaultDisplayAdsRequestCustomParams().entrySet()) {
                builder.addCustomTargeting(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }
}
