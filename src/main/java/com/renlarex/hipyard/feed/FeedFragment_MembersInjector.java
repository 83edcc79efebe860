/*
 * Static setters that write a UserStore, EventBus and EventTracker straight into a FeedFragment's
 * fields. They hold no state of their own, and each call overwrites whatever value that field held
 * before.
 */
package com.renlarex.hipyard.feed;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;

import org.greenrobot.eventbus.EventBus;

public abstract class FeedFragment_MembersInjector {
    public static void injectUserStore(FeedFragment fragment, UserStore userStore) {
        fragment.userStore = userStore;
    }

    public static void injectEventBus(FeedFragment fragment, EventBus eventBus) {
        fragment.eventBus = eventBus;
    }

    public static void injectEventTracker(FeedFragment fragment, EventTracker eventTracker) {
        fragment.eventTracker = eventTracker;
    }
}
