/*
 * Stores the given ad requester, null included, in the presenter's adRequester field.
 */
package com.gallarex.image.presenter;

import com.gallarex.ads.AdRequester;

public final class FullImageActivityPresenter_MembersInjector {
    public static void injectAdRequester(FullImageActivityPresenter instance, AdRequester adRequester) {
        instance.adRequester = adRequester;
    }
}
