// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: the
// listener that an ad view reports to. Both callbacks do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
