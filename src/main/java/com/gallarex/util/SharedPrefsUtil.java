package com.gallarex.util;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.gallarex.model.SortOrder;

/**
 * The app's settings and small remembered values, over its one SharedPreferences file.
 */
public class SharedPrefsUtil {

    static final String KEY_CURRENT_COMMUNITY_ID = "current_community_id";
    static final String KEY_SORT_ORDER = "sort_order";
    static final String KEY_PENDING_ITEM = "pending_item";
    static final String KEY_LOGIN_DATA = "login_data";
    static final String KEY_QUEUED_AVATAR_URI = "queued_avatar_uri";
    static final String KEY_SUBSCRIPTION_ACTIVE = "subscription_active";
    static final String KEY_LAST_PURCHASE_CHECK = "last_purchase_check_time";
    static final String KEY_BILLING_COUNTRY_CODE = "billing_country_code";
    static final String KEY_NIGHT_MODE = "night_mode";
    static final String KEY_DARK_THEME_ALERT_SHOWN = "dark_theme_alert_shown";
    static final String KEY_NOTIFICATION_SOUND = "notification_sound_enabled";
    static final String KEY_INACTIVITY_ENDED = "inactivity_ended";
    static final String KEY_INACCURATE_LOCATION = "inaccurate_location_flag";
    static final String KEY_VACATION_TIMESTAMP = "vacation_timestamp";
    static final String KEY_SPAM_LOCKOUT_UNTIL = "spam_lockout_until";
    static final String KEY_SPAM_MESSAGE_COUNT = "spam_message_count";
    static final String KEY_NEEDS_NAME = "onboarding_needs_name";
    static final String KEY_NEEDS_PHOTO = "onboarding_needs_photo";
    static final String KEY_NEEDS_PREFERENCES = "onboarding_needs_preferences";
    static final String KEY_RECENT_SEARCHES = "recent_searches";
    static final String KEY_POPULAR_ITEMS_DISABLED = "feed_popular_items_disabled";
    static final String KEY_CATEGORY_VISITS_PREFIX = "category_visits_";
    static final String KEY_WELCOME_SHOWN_PREFIX = "welcome_message_shown_";

    private final SharedPreferences preferences;

    public SharedPrefsUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    // ---- Community ---------------------------------------------------------------------------

    public String getCurrentCommunityId() {
        return preferences.getString(KEY_CURRENT_COMMUNITY_ID, null);
    }

    /**
     * Null forgets the community.
     */
    public void setCurrentCommunityId(String communityId) {
        putString(KEY_CURRENT_COMMUNITY_ID, communityId);
    }

    // ---- Item lists --------------------------------------------------------------------------

    public SortOrder getSortOrder() {
        return SortOrder.fromIndex(preferences.getInt(KEY_SORT_ORDER, 0));
    }

    public void setSortOrder(SortOrder sortOrder) {
        preferences.edit().putInt(KEY_SORT_ORDER, sortOrder == null ? 0 : sortOrder.indexOf())
                .apply();
    }

    /**
     * The item waiting to be posted, as its stored text; null clears it.
     */
    public void setPendingItem(String pendingItem) {
        putString(KEY_PENDING_ITEM, pendingItem);
    }

    public String getPendingItem() {
        return preferences.getString(KEY_PENDING_ITEM, null);
    }

    // ---- Account -----------------------------------------------------------------------------

    /**
     * What the last sign-in remembered; null forgets it (on logout).
     */
    public void setLoginData(String loginData) {
        putString(KEY_LOGIN_DATA, loginData);
    }

    public String getQueuedAvatarUri() {
        return preferences.getString(KEY_QUEUED_AVATAR_URI, null);
    }

    public void setQueuedAvatarUri(String uri) {
        putString(KEY_QUEUED_AVATAR_URI, uri);
    }

    public boolean needsName() {
        return preferences.getBoolean(KEY_NEEDS_NAME, false);
    }

    public boolean needsPhoto() {
        return preferences.getBoolean(KEY_NEEDS_PHOTO, false);
    }

    public boolean needsPreferences() {
        return preferences.getBoolean(KEY_NEEDS_PREFERENCES, false);
    }

    public void setInactivityEnded(boolean ended) {
        preferences.edit().putBoolean(KEY_INACTIVITY_ENDED, ended).apply();
    }

    public boolean isInactivityEnded() {
        return preferences.getBoolean(KEY_INACTIVITY_ENDED, false);
    }

    public void saveVacationTimestamp(long timestamp) {
        preferences.edit().putLong(KEY_VACATION_TIMESTAMP, timestamp).apply();
    }

    /** When the member last saw their vacation (settings or a reminder), in ms; 0 for never. */
    public long getVacationTimestamp() {
        return preferences.getLong(KEY_VACATION_TIMESTAMP, 0L);
    }

    public void setInaccurateLocationFlag(boolean flag) {
        preferences.edit().putBoolean(KEY_INACCURATE_LOCATION, flag).apply();
    }

    public boolean isInaccurateLocationFlagSet() {
        return preferences.getBoolean(KEY_INACCURATE_LOCATION, false);
    }

    // ---- Subscription and ads ----------------------------------------------------------------

    public void setSubscriptionActive(boolean active) {
        preferences.edit().putBoolean(KEY_SUBSCRIPTION_ACTIVE, active).apply();
    }

    /**
     * A member with an active subscription sees no ads.
     */
    public boolean isAdFree() {
        return preferences.getBoolean(KEY_SUBSCRIPTION_ACTIVE, false);
    }

    public boolean shouldShowAds() {
        return !isAdFree();
    }

    public long getLastPurchaseCheckTime() {
        return preferences.getLong(KEY_LAST_PURCHASE_CHECK, 0L);
    }

    public void setLastPurchaseCheckTime(long time) {
        preferences.edit().putLong(KEY_LAST_PURCHASE_CHECK, time).apply();
    }

    public void setBillingCountryCode(String countryCode) {
        putString(KEY_BILLING_COUNTRY_CODE, countryCode);
    }

    /**
     * The country of the member's store account, as billing last reported it; null before then.
     */
    public String getCountryCode() {
        return preferences.getString(KEY_BILLING_COUNTRY_CODE, null);
    }

    // ---- Appearance and notifications --------------------------------------------------------

    /**
     * One of AppCompatDelegate's MODE_NIGHT_* values; follows the system until one is chosen.
     */
    public int getNightMode() {
        return preferences.getInt(KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public void saveNightMode(int nightMode) {
        preferences.edit().putInt(KEY_NIGHT_MODE, nightMode).apply();
    }

    /**
     * The mode the app starts in: the chosen night mode.
     */
    public int getThemeMode() {
        return getNightMode();
    }

    public boolean isDarkThemeAlertShown() {
        return preferences.getBoolean(KEY_DARK_THEME_ALERT_SHOWN, false);
    }

    public void setDarkThemeAlertShown(boolean shown) {
        preferences.edit().putBoolean(KEY_DARK_THEME_ALERT_SHOWN, shown).apply();
    }

    /** Whether notifications play a sound; set in the settings before Android 8. */
    public boolean isNotificationSoundEnabled() {
        return preferences.getBoolean(KEY_NOTIFICATION_SOUND, true);
    }

    public void setNotificationSoundEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_NOTIFICATION_SOUND, enabled).apply();
    }

    // ---- Spam guard --------------------------------------------------------------------------

    /**
     * When the member may send messages again, in milliseconds since the epoch; 0 when not locked.
     */
    public long getSpamLockoutUntil() {
        return preferences.getLong(KEY_SPAM_LOCKOUT_UNTIL, 0L);
    }

    public void setSpamLockoutUntil(long until) {
        preferences.edit().putLong(KEY_SPAM_LOCKOUT_UNTIL, until).apply();
    }

    public int getSpamMessageCount() {
        return preferences.getInt(KEY_SPAM_MESSAGE_COUNT, 0);
    }

    public void setSpamMessageCount(int count) {
        preferences.edit().putInt(KEY_SPAM_MESSAGE_COUNT, count).apply();
    }

    // ---- Feed --------------------------------------------------------------------------------

    /** Whether the member asked never to see the feed's popular items again. */
    public boolean isPopularItemsDisabled() {
        return preferences.getBoolean(KEY_POPULAR_ITEMS_DISABLED, false);
    }

    public void setPopularItemsDisabled(boolean disabled) {
        preferences.edit().putBoolean(KEY_POPULAR_ITEMS_DISABLED, disabled).apply();
    }

    // ---- Search ------------------------------------------------------------------------------

    /**
     * The recent searches as RecentSearchManager stores them (one per line, newest first); null
     * when there are none.
     */
    public String getRecentSearches() {
        return preferences.getString(KEY_RECENT_SEARCHES, null);
    }

    /** Null forgets them. */
    public void setRecentSearches(String recentSearches) {
        putString(KEY_RECENT_SEARCHES, recentSearches);
    }

    // ---- Categories --------------------------------------------------------------------------

    /** How often the user opened the category's items. */
    public int getCategoryVisitCount(int categoryId) {
        return preferences.getInt(KEY_CATEGORY_VISITS_PREFIX + categoryId, 0);
    }

    public void setCategoryVisitCount(int categoryId, int count) {
        preferences.edit().putInt(KEY_CATEGORY_VISITS_PREFIX + categoryId, count).apply();
    }

    // ---- Communities' welcome messages -------------------------------------------------------

    /** Whether the member was shown the community's welcome message. */
    public boolean isWelcomeMessageShown(String userId, String communityId) {
        return preferences.getBoolean(KEY_WELCOME_SHOWN_PREFIX + userId + "_" + communityId, false);
    }

    public void setWelcomeMessageShown(String userId, String communityId) {
        preferences.edit().putBoolean(KEY_WELCOME_SHOWN_PREFIX + userId + "_" + communityId, true).apply();
    }

    private void putString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }
}
