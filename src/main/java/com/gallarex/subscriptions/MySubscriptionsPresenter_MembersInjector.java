/*
 * Static setters that let a dependency injector fill MySubscriptionsPresenter's package-private
 * api, sharedPrefsUtil, billingClient and userStore fields on an existing instance. Each method
 * writes one field directly, with no null check. The abstract class holds no state, so the calls
 * may come in any order.
 */
package com.gallarex.subscriptions;

import com.android.billingclient.api.BillingClient;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;
import com.gallarex.util.SharedPrefsUtil;

public abstract class MySubscriptionsPresenter_MembersInjector {
    public static void injectApi(MySubscriptionsPresenter mySubscriptionsPresenter, GallaRexApi gallaRexApi) {
        mySubscriptionsPresenter.api = gallaRexApi;
    }

    public static void injectSharedPrefsUtil(MySubscriptionsPresenter mySubscriptionsPresenter, SharedPrefsUtil sharedPrefsUtil) {
        mySubscriptionsPresenter.sharedPrefsUtil = sharedPrefsUtil;
    }

    public static void injectBillingClient(MySubscriptionsPresenter mySubscriptionsPresenter, BillingClient billingClient) {
        mySubscriptionsPresenter.billingClient = billingClient;
    }

    public static void injectUserStore(MySubscriptionsPresenter mySubscriptionsPresenter, UserStore userStore) {
        mySubscriptionsPresenter.userStore = userStore;
    }
}
