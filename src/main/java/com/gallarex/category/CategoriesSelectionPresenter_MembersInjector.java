/*
 * Static setters that store each dependency directly into the matching non-private field of a
 * CategoriesSelectionPresenter. Each method writes a single field, so they can run in any order. A
 * repeated call overwrites the earlier value, and none of them checks for null.
 */
package com.gallarex.category;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.category.util.SearchCategoriesUtil;
import com.gallarex.search.manager.RecentSearchManager;

public abstract class CategoriesSelectionPresenter_MembersInjector {
    /**
     * The presenter must already exist; these methods only fill in its fields and never construct
     * it.
     */
    public static void injectStore(CategoriesSelectionPresenter instance, CategoryStore store) {
        instance.store = store;
    }

    public static void injectApplication(CategoriesSelectionPresenter instance, HipYardApplication application) {
        instance.application = application;
    }

    public static void injectTracker(CategoriesSelectionPresenter instance, EventTracker tracker) {
        instance.tracker = tracker;
    }

    public static void injectRecentSearchManager(CategoriesSelectionPresenter instance, RecentSearchManager recentSearchManager) {
        instance.recentSearchManager = recentSearchManager;
    }

    public static void injectSearchCategoriesUtil(CategoriesSelectionPresenter instance, SearchCategoriesUtil searchCategoriesUtil) {
        instance.searchCategoriesUtil = searchCategoriesUtil;
    }

    public static void injectUserStore(CategoriesSelectionPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }
}
