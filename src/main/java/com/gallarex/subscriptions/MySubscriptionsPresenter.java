package com.gallarex.subscriptions;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.member.UserStore;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The member's store subscriptions as the server recorded them, and whether one is active now
 * (which also decides, in the preferences, whether ads show). A member with an active one can
 * manage it in the store; one without can subscribe.
 */
public class MySubscriptionsPresenter extends BasePresenter<MySubscriptionsView> {

    static final String PRODUCT_ID = "1005";

    GallaRexApi api;
    SharedPrefsUtil sharedPrefsUtil;
    BillingClient billingClient;
    UserStore userStore;

    private boolean active;

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, MySubscriptionsView view) {
        super.attachView(savedInstanceState, view);
        load();
    }

    public void load() {
        addDisposable(api.getUserSubscriptions(userStore.getUser().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> getView().showSubscriptions(list), e -> getView().showError()));
        addDisposable(api.getSubscriptionStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    active = status.getData() != null && status.getData().getActive();
                    sharedPrefsUtil.setSubscriptionActive(active);
                    getView().showSubscriptionActive(active);
                }, e -> getView().showError()));
    }

    public void onManageClicked(String packageName) {
        if (active) {
            getView().openManageSubscriptions("https://play.google.com/store/account/subscriptions?sku="
                    + PRODUCT_ID + "&package=" + packageName);
        } else {
            getView().openUpgrade();
        }
    }
}
