/*
 * Stores the given billing client, null included, in the activity's billingClient field.
 */
package com.gallarex.main.view;

import com.android.billingclient.api.BillingClient;

public final class MainActivity_MembersInjector {
    public static void injectBillingClient(MainActivity instance, BillingClient billingClient) {
        instance.billingClient = billingClient;
    }
}
