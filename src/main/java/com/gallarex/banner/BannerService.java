package com.gallarex.banner;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.response.BannerResponse;

import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

/**
 * The banners the server wants shown at the top of the community home.
 */
public class BannerService {

    private final GallaRexApi api;

    public BannerService(GallaRexApi api) {
        this.api = api;
    }

    /** The current banners, in the server's order; an empty list when there are none. */
    public Single<List<BannerResponse.Banner>> getBanners() {
        return api.getBanners().map(response -> response.getBanners() != null
                ? response.getBanners()
                : Collections.<BannerResponse.Banner>emptyList());
    }
}
