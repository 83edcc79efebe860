package com.gallarex.subscriptions;

import com.gallarex.arch.BaseView;
import com.gallarex.model.UserSubscriptionResponse;

import java.util.List;

/** The member's subscriptions screen as MySubscriptionsPresenter drives it. */
public interface MySubscriptionsView extends BaseView {
    void showSubscriptions(List<UserSubscriptionResponse> subscriptions);
    /** Whether the server counts the member as subscribed. */
    void showSubscriptionActive(boolean active);
    void showError();
    void openManageSubscriptions(String url);
    void openUpgrade();
}
