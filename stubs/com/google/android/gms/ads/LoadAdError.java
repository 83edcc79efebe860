// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: the error an
// ad view hands to AdListener.onAdFailedToLoad. The stand-in's ad views only ever fail with it.
package com.google.android.gms.ads;

public final class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
