// Stand-in for Amazon Publisher Services ads (aps-sdk), which no registry here serves: a bid
// answer. The stand-in never bids, so none is ever made here; a bid's targeting values (none
// here) are what the ad request carries.
package com.amazon.device.ads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DTBAdResponse {

    private final Map<String, List<String>> customParams = new HashMap<>();

    public Map<String, List<String>> getDefaultDisplayAdsRequestCustomParams() {
        return customParams;
    }
}
