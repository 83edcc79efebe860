/*
 * Static helpers that assign each of the four dependencies to the presenter's package-private
 * fields. Until they run those fields are null, and any presenter method that uses them fails.
 */
package com.gallarex.transaction.receiptdetail.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;
import com.gallarex.config.BuildContext;

public abstract class TransactionReceiptPresenter_MembersInjector {

    /**
     * Each helper simply overwrites its field, so a second call replaces the earlier dependency.
     */
    public static void injectApi(TransactionReceiptPresenter instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectBuildContext(TransactionReceiptPresenter instance, BuildContext buildContext) {
        instance.buildContext = buildContext;
    }

    public static void injectApplication(TransactionReceiptPresenter instance, HipYardApplication application) {
        instance.application = application;
    }

    public static void injectUserStore(TransactionReceiptPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }
}
