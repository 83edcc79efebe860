package com.gallarex.category;

import com.gallarex.util.SharedPrefsUtil;

/**
 * Counts the user's visits to each category, so a category visited often enough can suggest
 * following it. The prompt is offered at the third visit and again every fifth visit after.
 */
public class CategoryVisitManager {

    static final int FIRST_PROMPT_VISIT = 3;
    static final int PROMPT_INTERVAL = 5;

    private final SharedPrefsUtil prefs;

    public CategoryVisitManager(SharedPrefsUtil prefs) {
        this.prefs = prefs;
    }

    public void recordVisit(int categoryId) {
        prefs.setCategoryVisitCount(categoryId, prefs.getCategoryVisitCount(categoryId) + 1);
    }

    public int getVisitCount(int categoryId) {
        return prefs.getCategoryVisitCount(categoryId);
    }

    /** Whether the visits recorded so far call for the follow prompt now. */
    public boolean shouldShowFollowPrompt(int categoryId) {
        int visits = prefs.getCategoryVisitCount(categoryId);
        return visits == FIRST_PROMPT_VISIT
                || (visits > FIRST_PROMPT_VISIT && (visits - FIRST_PROMPT_VISIT) % PROMPT_INTERVAL == 0);
    }
}
