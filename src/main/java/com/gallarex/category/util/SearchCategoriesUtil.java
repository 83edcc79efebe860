package com.gallarex.category.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gallarex.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds categories by what the user types, and remembers the categories picked lately so they
 * can be offered first.
 */
public class SearchCategoriesUtil {

    static final String KEY_RECENT_CATEGORIES = "recent_picked_categories";
    static final int MAX_RECENT = 5;

    private final SharedPreferences preferences;

    public SearchCategoriesUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The categories whose name or full name contains every word of query, ignoring case; names
     * that start with the query come first. An empty query matches nothing.
     */
    public List<Category> search(List<Category> categories, String query) {
        List<Category> starting = new ArrayList<>();
        List<Category> containing = new ArrayList<>();
        if (TextUtils.isEmpty(query) || categories == null) {
            return starting;
        }
        String needle = query.trim().toLowerCase(Locale.getDefault());
        if (needle.isEmpty()) {
            return starting;
        }
        String[] words = needle.split("\\s+");
        for (Category category : categories) {
            String name = category.getName() != null ? category.getName().toLowerCase(Locale.getDefault()) : "";
            String fullName = category.getFullName() != null
                    ? category.getFullName().toLowerCase(Locale.getDefault()) : name;
            boolean all = true;
            for (String word : words) {
                if (!name.contains(word) && !fullName.contains(word)) {
                    all = false;
                    break;
                }
            }
            if (!all) {
                continue;
            }
            if (name.startsWith(needle)) {
                starting.add(category);
            } else {
                containing.add(category);
            }
        }
        starting.addAll(containing);
        return starting;
    }

    /** Remembers that category was picked, newest first. */
    public void addRecentCategory(int categoryId) {
        List<Integer> recent = getRecentCategoryIds();
        recent.remove(Integer.valueOf(categoryId));
        recent.add(0, categoryId);
        while (recent.size() > MAX_RECENT) {
            recent.remove(recent.size() - 1);
        }
        preferences.edit().putString(KEY_RECENT_CATEGORIES, TextUtils.join(",", recent)).apply();
    }

    /** The ids of the categories picked lately, newest first. */
    public List<Integer> getRecentCategoryIds() {
        List<Integer> ids = new ArrayList<>();
        String stored = preferences.getString(KEY_RECENT_CATEGORIES, null);
        if (TextUtils.isEmpty(stored)) {
            return ids;
        }
        for (String part : stored.split(",")) {
            try {
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
                // a damaged entry is skipped
            }
        }
        return ids;
    }
}
