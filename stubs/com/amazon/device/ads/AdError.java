// Stand-in for Amazon Publisher Services ads (aps-sdk), which no registry here serves: the error
// a bid request hands to DTBAdCallback.onFailure.
package com.amazon.device.ads;

public final class AdError {

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{" + message + "}";
    }
}
