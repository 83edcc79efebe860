/*
 * Static setters that fill a SearchResultViewModel with its API client, member store, event bus,
 * listings service and event tracker.
 */
package com.gallarex.search.viewmodel;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.maxsold.MaxsoldListingsService;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes each dependency straight into a SearchResultViewModel property; no null check is made,
 * and the calls can run in any order.
 */
public abstract class SearchResultViewModel_MembersInjector {

    /**
     * The field is written directly, so it must stay non-private and visible from this package, or
     * this setter no longer compiles.
     */
    public static void injectApi(SearchResultViewModel instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectUserStore(SearchResultViewModel instance, UserStore userStore) {
        instance.userStore = userStore;
    }

    public static void injectEventBus(SearchResultViewModel instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectMaxsoldListingsService(SearchResultViewModel instance,
                                                    MaxsoldListingsService maxsoldListingsService) {
        instance.maxsoldListingsService = maxsoldListingsService;
    }

    public static void injectEventTracker(SearchResultViewModel instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }
}
