/*
 * Static setters that copy dependencies into PostItemsPresenter's fields, one field per method, so
 * those fields must stay visible inside this package. Each call overwrites whatever the field
 * held. The methods share no state and can run in any order, and a presenter is only complete once
 * every setter it needs has run.
 */
package com.gallarex.item.post.presenter;

import android.app.Activity;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.repository.DataRepository;
import com.renlarex.hipyard.service.PostingServiceWrapper;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.category.CategoryStore;
import com.gallarex.category.util.SearchCategoriesUtil;
import com.gallarex.util.SharedPrefsUtil;

/**
 * Each method sets one package-visible field of PostItemsPresenter, overwriting any value there.
 */
public abstract class PostItemsPresenter_MembersInjector {
  /**
   * Plain assignment with no null check, so passing null clears the field.
   */
  public static void injectActivity(PostItemsPresenter instance, Activity activity) {
    instance.activity = activity;
  }

  public static void injectApplication(PostItemsPresenter instance, HipYardApplication application) {
    instance.application = application;
  }

  public static void injectUserStore(PostItemsPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectSharedPrefsUtil(PostItemsPresenter instance, SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }

  public static void injectEventTracker(PostItemsPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectGallaRexApi(PostItemsPresenter instance, GallaRexApi gallaRexApi) {
    // The GallaRexApi goes into the field named api, so renaming that field means changing this
    // line, not a matching inject name.
    instance.api = gallaRexApi;
  }

  public static void injectSearchCategoriesUtil(PostItemsPresenter instance,
      SearchCategoriesUtil searchCategoriesUtil) {
    instance.searchCategoriesUtil = searchCategoriesUtil;
  }

  public static void injectCategoryStore(PostItemsPresenter instance, CategoryStore categoryStore) {
    instance.categoryStore = categoryStore;
  }

  /**
   * Like the other setters, it returns nothing and keeps no reference to the presenter.
   */
  public static void injectDataRepository(PostItemsPresenter instance, DataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }

  public static void injectPostingServiceWrapper(PostItemsPresenter instance,
      PostingServiceWrapper postingServiceWrapper) {
    instance.postingServiceWrapper = postingServiceWrapper;
  }
}
