package com.gallarex.search.view;

import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;

/**
 * Writes each dependency straight into a SearchResultFragment field, so those fields must stay
 * visible to this package.
 */
public abstract class SearchResultFragment_MembersInjector {

    public static void injectEventTracker(SearchResultFragment instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void injectAdRequester(SearchResultFragment instance, AdRequester adRequester) {
        instance.adRequester = adRequester;
    }
}
