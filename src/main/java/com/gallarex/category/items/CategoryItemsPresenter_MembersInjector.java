/*
 * Writes dependencies into the fields of a CategoryItemsPresenter through static setters, one
 * setter per field. The setters share no state and need no set order: each stores the passed value
 * as it is, null included, and replaces whatever the field held before.
 */
package com.gallarex.category.items;

import android.app.Activity;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.repository.DataRepository;
import com.gallarex.ads.AdRequester;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.category.CategoryVisitManager;
import com.gallarex.maxsold.MaxsoldListingsService;
import com.gallarex.search.manager.RecentSearchManager;
import com.gallarex.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract and made only of static methods, so callers use it through the class without an
 * instance.
 */
public abstract class CategoryItemsPresenter_MembersInjector {
  public static void injectAdRequester(CategoryItemsPresenter instance, AdRequester adRequester) {
    instance.mAdRequester = adRequester;
  }

  public static void injectCategoryVisitManager(CategoryItemsPresenter instance,
      CategoryVisitManager categoryVisitManager) {
    instance.mCategoryVisitManager = categoryVisitManager;
  }

  public static void injectHipYardApplication(CategoryItemsPresenter instance,
      HipYardApplication hipYardApplication) {
    instance.mHipYardApplication = hipYardApplication;
  }

  /**
   * The presenter keeps this Activity reference for as long as it holds the field, until another
   * call replaces it.
   */
  public static void injectActivity(CategoryItemsPresenter instance, Activity activity) {
    instance.mActivity = activity;
  }

  /**
   * Note the name mismatch: the GallaRexApi instance lands in the presenter field named api.
   */
  public static void injectGallaRexApi(CategoryItemsPresenter instance,
      GallaRexApi gallaRexApi) {
    instance.api = gallaRexApi;
  }

  public static void injectEventBus(CategoryItemsPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectDataRepository(CategoryItemsPresenter instance,
      DataRepository dataRepository) {
    instance.mDataRepository = dataRepository;
  }

  public static void injectEventTracker(CategoryItemsPresenter instance,
      EventTracker eventTracker) {
    instance.mEventTracker = eventTracker;
  }

  /**
   * Another name mismatch: the SharedPrefsUtil goes into the field mSharedPrefs.
   */
  public static void injectSharedPrefsUtil(CategoryItemsPresenter instance,
      SharedPrefsUtil sharedPrefsUtil) {
    instance.mSharedPrefs = sharedPrefsUtil;
  }

  public static void injectUserStore(CategoryItemsPresenter instance, UserStore userStore) {
    instance.mUserStore = userStore;
  }

  /**
   * Unlike most targets here, this field has no m prefix.
   */
  public static void injectMaxsoldListingsService(CategoryItemsPresenter instance,
      MaxsoldListingsService maxsoldListingsService) {
    instance.maxsoldListingsService = maxsoldListingsService;
  }

  public static void injectRecentSearchManager(CategoryItemsPresenter instance,
      RecentSearchManager recentSearchManager) {
    instance.mRecentSearchManager = recentSearchManager;
  }
}
