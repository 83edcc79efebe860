/*
 * Sets the api and event tracker fields directly on a given fragment, with one static method for
 * each field.
 */
package com.renlarex.hipyard.settings;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class BaseCheckingListFragment_MembersInjector {
    public static void injectApi(BaseCheckingListFragment instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectEventTracker(BaseCheckingListFragment instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }
}
