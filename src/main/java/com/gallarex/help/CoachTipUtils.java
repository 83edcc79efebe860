package com.gallarex.help;

import android.content.SharedPreferences;

/**
 * Remembers which of the main screen's two coach tips (pick a community, then the Me page) the
 * user has already seen. The second tip waits until the first one has been shown.
 */
public class CoachTipUtils {

    static final String KEY_FIRST_TIP_SHOWN = "coach_tip_community_picker_shown";
    static final String KEY_SECOND_TIP_SHOWN = "coach_tip_me_page_shown";

    private final SharedPreferences preferences;

    public CoachTipUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean shouldShowFirstTip() {
        return !preferences.getBoolean(KEY_FIRST_TIP_SHOWN, false);
    }

    public boolean shouldShowSecondTip() {
        return !shouldShowFirstTip() && !preferences.getBoolean(KEY_SECOND_TIP_SHOWN, false);
    }

    public void setFirstTipShown(boolean shown) {
        preferences.edit().putBoolean(KEY_FIRST_TIP_SHOWN, shown).apply();
    }

    public void setSecondTipShown(boolean shown) {
        preferences.edit().putBoolean(KEY_SECOND_TIP_SHOWN, shown).apply();
    }
}
