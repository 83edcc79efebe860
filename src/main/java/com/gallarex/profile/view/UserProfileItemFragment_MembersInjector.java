/*
 * Assigns an externally supplied ad requester to a profile item fragment's field.
 */
package com.gallarex.profile.view;

import com.gallarex.ads.AdRequester;

public final class UserProfileItemFragment_MembersInjector {

    public static void injectAdRequester(UserProfileItemFragment instance, AdRequester adRequester) {
        // Direct field assignment requires the field to be visible within this package.
        instance.adRequester = adRequester;
    }
}
