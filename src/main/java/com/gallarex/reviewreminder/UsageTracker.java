package com.gallarex.reviewreminder;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallarex.model.User;
import com.renlarex.hipyard.member.UserStore;

import java.util.concurrent.TimeUnit;

/**
 * Counts how the signed-in member uses the app (app opens, items posted) to decide when to ask
 * for a review. The counts are kept per member, so a second account on the device starts afresh,
 * and the reminder is offered once per member.
 */
public class UsageTracker {

    static final String PREFS_NAME = "usage_tracker";
    static final int MIN_APP_OPENS = 5;
    static final int MIN_ITEMS_POSTED = 1;
    static final long MIN_DAYS_OF_USE = 3;

    private static final String KEY_APP_OPENS = "app_opens_";
    private static final String KEY_ITEMS_POSTED = "items_posted_";
    private static final String KEY_FIRST_OPEN = "first_open_";
    private static final String KEY_REMINDER_SHOWN = "review_reminder_shown_";

    private final SharedPreferences preferences;
    private final UserStore userStore;

    public UsageTracker(Context context, UserStore userStore) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.userStore = userStore;
    }

    public void trackAppOpen() {
        String userId = signedInUserId();
        if (userId == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(KEY_FIRST_OPEN + userId)) {
            editor.putLong(KEY_FIRST_OPEN + userId, System.currentTimeMillis());
        }
        editor.putInt(KEY_APP_OPENS + userId, preferences.getInt(KEY_APP_OPENS + userId, 0) + 1)
                .apply();
    }

    public void trackItemPosted() {
        String userId = signedInUserId();
        if (userId == null) {
            return;
        }
        preferences.edit().putInt(KEY_ITEMS_POSTED + userId,
                preferences.getInt(KEY_ITEMS_POSTED + userId, 0) + 1).apply();
    }

    /**
     * True once, for a member who has opened the app at least {@value #MIN_APP_OPENS} times over
     * at least {@value #MIN_DAYS_OF_USE} days and has posted an item; the answer is remembered, so
     * the caller shows the reminder and later calls return false.
     */
    public boolean shouldShowReviewReminder() {
        String userId = signedInUserId();
        if (userId == null || preferences.getBoolean(KEY_REMINDER_SHOWN + userId, false)) {
            return false;
        }
        long firstOpen = preferences.getLong(KEY_FIRST_OPEN + userId, System.currentTimeMillis());
        boolean longEnough = System.currentTimeMillis() - firstOpen >= TimeUnit.DAYS.toMillis(MIN_DAYS_OF_USE);
        boolean enoughOpens = preferences.getInt(KEY_APP_OPENS + userId, 0) >= MIN_APP_OPENS;
        boolean hasPosted = preferences.getInt(KEY_ITEMS_POSTED + userId, 0) >= MIN_ITEMS_POSTED;
        if (longEnough && enoughOpens && hasPosted) {
            preferences.edit().putBoolean(KEY_REMINDER_SHOWN + userId, true).apply();
            return true;
        }
        return false;
    }

    /** The member's id, or null for the signed-out (anonymous) user. */
    private String signedInUserId() {
        User user = userStore.getUser();
        if (user == null || user.getId() == null || user.getId().equals(User.anonymousUser().getId())) {
            return null;
        }
        return user.getId();
    }
}
