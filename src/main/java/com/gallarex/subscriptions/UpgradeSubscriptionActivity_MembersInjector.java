/*
 * Static setters that fill UpgradeSubscriptionActivity's billingClient and sharedPrefsUtil fields;
 * each writes one field directly, with no null check and no state kept here.
 */
package com.gallarex.subscriptions;

import com.android.billingclient.api.BillingClient;
import com.gallarex.util.SharedPrefsUtil;

public abstract class UpgradeSubscriptionActivity_MembersInjector {
    public static void injectBillingClient(UpgradeSubscriptionActivity upgradeSubscriptionActivity, BillingClient billingClient) {
        upgradeSubscriptionActivity.billingClient = billingClient;
    }

    public static void injectSharedPrefsUtil(UpgradeSubscriptionActivity upgradeSubscriptionActivity, SharedPrefsUtil util) {
        upgradeSubscriptionActivity.sharedPrefsUtil = util;
    }
}
