// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: an ad
// request. It carries nothing, since the stand-in's ad views never fetch an ad.
package com.google.android.gms.ads.admanager;

public final class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
