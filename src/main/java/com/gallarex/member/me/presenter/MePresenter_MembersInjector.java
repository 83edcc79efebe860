/*
 * Fills in a MePresenter's collaborators through static setters, each writing one field of the
 * given instance directly, so those fields must stay visible to this package. Nothing here checks
 * for null or enforces an order. The presenter has each collaborator only after its matching
 * setter has run.
 */
package com.gallarex.member.me.presenter;

import com.android.billingclient.api.BillingClient;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class MePresenter_MembersInjector {

    public static void injectApplication(final MePresenter instance, final HipYardApplication application) { instance.application = application; }

    public static void injectApi(final MePresenter instance, final GallaRexApi gallaRexApi) { instance.api = gallaRexApi; }

    public static void injectEventTracker(final MePresenter instance, final EventTracker eventTracker) { instance.eventTracker = eventTracker; }

    public static void injectEventBus(final MePresenter instance, final EventBus eventBus) { instance.eventBus = eventBus; }

    public static void injectUserStore(final MePresenter instance, final UserStore userStore) { instance.userStore = userStore; }

    public static void injectBillingClient(final MePresenter instance, final BillingClient billingClient) { instance.billingClient = billingClient; }

}
