// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: an ad
// request. It keeps the targeting and content URL the app sets, though the stand-in's ad views
// never fetch an ad with them.
package com.google.android.gms.ads.admanager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdManagerAdRequest {

    private final Map<String, String> customTargeting;
    private final String contentUrl;

    private AdManagerAdRequest(Map<String, String> customTargeting, String contentUrl) {
        this.customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(customTargeting));
        this.contentUrl = contentUrl;
    }

    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {

        private final Map<String, String> customTargeting = new LinkedHashMap<>();
        private String contentUrl;

        public Builder() {
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.put(key, String.join(",", values));
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(customTargeting, contentUrl);
        }
    }
}
