// Stand-in for Amazon Publisher Services ads (aps-sdk), which no registry here serves: the
// callback of a bid request. The stand-in's requests only ever end in onFailure.
package com.amazon.device.ads;

public interface DTBAdCallback {

    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
