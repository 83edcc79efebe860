/*
 * Static helpers, each assigning one dependency straight to a SearchActivity field. They check
 * nothing and enforce no order, and a later call overwrites the field. The SearchActivity fields
 * must therefore stay reachable from this package.
 */
package com.gallarex.search.view;

import com.gallarex.analytics.EventTracker;
import com.gallarex.search.manager.RecentSearchManager;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;

/**
 * Writes SearchActivity's own dependencies straight into its fields; the BaseActivity members are
 * set by BaseActivity_MembersInjector.
 */
public abstract class SearchActivity_MembersInjector {

    /**
     * This is a plain assignment, so a null argument is stored as null without complaint.
     */
    public static void injectUserStore(SearchActivity instance, UserStore userStore) {
        instance.userStore = userStore;
    }

    public static void injectApplication(SearchActivity instance, HipYardApplication application) {
        instance.application = application;
    }

    public static void injectRecentSearchManager(SearchActivity instance, RecentSearchManager recentSearchManager) {
        instance.recentSearchManager = recentSearchManager;
    }

    public static void injectEventTracker(SearchActivity instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }
}
