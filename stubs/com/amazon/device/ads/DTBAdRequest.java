// Stand-in for Amazon Publisher Services ads (aps-sdk), which no registry here serves. Ads are not
// rebuilt: a bid request never bids, and loadAd ends, on the main thread, in the callback's
// onFailure (no fill), so the code goes on with its request without a bid.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DTBAdRequest {

    private final List<DTBAdSize> sizes = new ArrayList<>();

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onFailure(new AdError("No fill for " + sizes + ".")));
    }
}
