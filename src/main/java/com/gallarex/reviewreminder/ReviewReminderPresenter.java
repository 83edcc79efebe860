package com.gallarex.reviewreminder;

import com.gallarex.analytics.EventTracker;
import com.gallarex.arch.BasePresenter;
import com.gallarex.reviewreminder.view.ReviewReminderView;
import com.renlarex.hipyard.HipYardApplication;

/**
 * Asks a member who uses the app a lot (UsageTracker decides when) to review it in the store.
 */
public class ReviewReminderPresenter extends BasePresenter<ReviewReminderView> {

    HipYardApplication application;
    EventTracker eventTracker;
    UsageTracker usageTracker;

    public void onRateClicked() {
        eventTracker.trackLeaveAppReviewClick();
        String packageName = application.getPackageName();
        getView().openStoreListing("market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
        getView().close();
    }

    public void onNotNowClicked() {
        getView().close();
    }
}
