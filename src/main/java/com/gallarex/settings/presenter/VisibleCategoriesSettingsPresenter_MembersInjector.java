/*
 * Fills the visible-categories presenter's api, searchManager and userStore fields. Each has its
 * own static method that assigns the field directly.
 */
package com.gallarex.settings.presenter;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;
import com.gallarex.search.manager.RecentSearchManager;

public abstract class VisibleCategoriesSettingsPresenter_MembersInjector {

    public static void injectApi(VisibleCategoriesSettingsPresenter instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectRecentSearchManager(VisibleCategoriesSettingsPresenter instance, RecentSearchManager searchManager) {
        instance.searchManager = searchManager;
    }

    public static void injectUserStore(VisibleCategoriesSettingsPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }
}
