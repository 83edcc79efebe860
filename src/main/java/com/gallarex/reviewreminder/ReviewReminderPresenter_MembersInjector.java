/*
 * Static setters that copy each dependency into ReviewReminderPresenter's package-visible fields;
 * onRateClicked dereferences application and eventTracker, so both must be set before the rate
 * button can be tapped.
 */
package com.gallarex.reviewreminder;

import com.gallarex.analytics.EventTracker;
import com.renlarex.hipyard.HipYardApplication;

/** Assigns ReviewReminderPresenter's injected fields. */
public abstract class ReviewReminderPresenter_MembersInjector {

    public static void injectApplication(ReviewReminderPresenter instance, HipYardApplication application) {
        instance.application = application;
    }

    public static void injectEventTracker(ReviewReminderPresenter instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void injectUsageTracker(ReviewReminderPresenter instance, UsageTracker usageTracker) {
        instance.usageTracker = usageTracker;
    }
}
