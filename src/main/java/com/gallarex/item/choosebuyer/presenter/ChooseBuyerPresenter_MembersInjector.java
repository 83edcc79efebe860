/*
 * Static helpers that write a GallaRexApi and a RecentSearchManager straight into a
 * ChooseBuyerPresenter's fields; each assigns one field and returns nothing.
 */
package com.gallarex.item.choosebuyer.presenter;

import com.gallarex.api.GallaRexApi;
import com.gallarex.search.manager.RecentSearchManager;

public abstract class ChooseBuyerPresenter_MembersInjector {
  public static void injectApi(ChooseBuyerPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectRecentSearchManager(ChooseBuyerPresenter instance,
      RecentSearchManager recentSearchManager) {
    instance.recentSearchManager = recentSearchManager;
  }
}
