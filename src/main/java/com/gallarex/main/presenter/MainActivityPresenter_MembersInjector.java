/*
 * Sets a MainActivityPresenter's dependencies from outside. Each static method takes the presenter
 * and one value and assigns that value straight to the matching field, with no null check and no
 * other effect. The methods do not depend on one another, so they can run in any order, and
 * calling one again replaces the earlier value. Because the assignments are direct, every target
 * field must stay visible to this package.
 */
package com.gallarex.main.presenter;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.ads.AdRequester;
import com.gallarex.ads.AmazonTamHelper;
import com.gallarex.analytics.EventTracker;
import com.gallarex.analytics.IdentitiesTrackerHelper;
import com.gallarex.api.GallaRexApi;
import com.gallarex.fcm.FcmTokenUtil;
import com.gallarex.help.CoachTipUtils;
import com.gallarex.reviewreminder.UsageTracker;
import com.gallarex.search.manager.RecentSearchManager;
import com.gallarex.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * One static setter per injected MainActivityPresenter field. Each overwrites the field directly,
 * so those fields must not be private.
 */
public abstract class MainActivityPresenter_MembersInjector {
  public static void injectEventTracker(MainActivityPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectUserStore(MainActivityPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  /**
   * The method is named after the type SharedPrefsUtil, while the field is sharedPrefs, so
   * renaming either side means editing this line.
   */
  public static void injectSharedPrefsUtil(MainActivityPresenter instance, SharedPrefsUtil sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  /**
   * Likewise, the field that holds GallaRexApi is named api.
   */
  public static void injectGallaRexApi(MainActivityPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventBus(MainActivityPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectApplication(MainActivityPresenter instance, HipYardApplication application) {
    instance.application = application;
  }

  /**
   * From here on, the presenter holds this Activity reference for as long as the field keeps it.
   */
  public static void injectActivity(MainActivityPresenter instance, Activity activity) {
    instance.activity = activity;
  }

  public static void injectCoachTipUtils(MainActivityPresenter instance, CoachTipUtils coachTipUtils) {
    instance.coachTipUtils = coachTipUtils;
  }

  /**
   * The IdentitiesTrackerHelper goes into identitiesTracker, another field whose name differs from
   * its type.
   */
  public static void injectIdentitiesTrackerHelper(MainActivityPresenter instance, IdentitiesTrackerHelper identitiesTracker) {
    instance.identitiesTracker = identitiesTracker;
  }

  public static void injectFcmTokenUtil(MainActivityPresenter instance, FcmTokenUtil fcmTokenUtil) {
    instance.fcmTokenUtil = fcmTokenUtil;
  }

  public static void injectRecentSearchManager(MainActivityPresenter instance, RecentSearchManager recentSearchManager) {
    instance.recentSearchManager = recentSearchManager;
  }

  public static void injectAmazonTamHelper(MainActivityPresenter instance, AmazonTamHelper amazonTamHelper) {
    instance.amazonTamHelper = amazonTamHelper;
  }

  public static void injectAdRequester(MainActivityPresenter instance, AdRequester adRequester) {
    instance.adRequester = adRequester;
  }

  public static void injectUsageTracker(MainActivityPresenter instance, UsageTracker usageTracker) {
    instance.usageTracker = usageTracker;
  }

  /**
   * A null billingClient is stored as is, like every other value here.
   */
  public static void injectBillingClient(MainActivityPresenter instance, BillingClient billingClient) {
    instance.billingClient = billingClient;
  }
}
