package com.gallarex.community;

import com.gallarex.authentication.util.LogoutHelper;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Each method assigns one dependency straight into CommunitiesViewModel's fields, with no null
 * check; the model reads none of them before all five have run.
 */
public abstract class CommunitiesViewModel_MembersInjector {
  public static void injectApplication(CommunitiesViewModel instance, HipYardApplication application) {
    instance.application = application;
  }

  public static void injectUserStore(CommunitiesViewModel instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectSharedPrefsUtil(CommunitiesViewModel instance, SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }

  public static void injectLogoutHelper(CommunitiesViewModel instance, LogoutHelper logoutHelper) {
    instance.logoutHelper = logoutHelper;
  }

  public static void injectEventBus(CommunitiesViewModel instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
