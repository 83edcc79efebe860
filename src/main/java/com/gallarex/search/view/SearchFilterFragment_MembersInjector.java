package com.gallarex.search.view;

import com.gallarex.analytics.EventTracker;
import com.renlarex.hipyard.member.UserStore;

/**
 * Writes each dependency straight into a SearchFilterFragment field, so those fields must stay
 * visible to this package.
 */
public abstract class SearchFilterFragment_MembersInjector {

    public static void injectUserStore(SearchFilterFragment instance, UserStore userStore) {
        instance.userStore = userStore;
    }

    public static void injectEventTracker(SearchFilterFragment instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }
}
