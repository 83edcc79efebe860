package com.gallarex.search.manager;

import android.text.TextUtils;

import com.gallarex.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The user's last searches, newest first, kept in the app's preferences so every search box shows
 * the same list. A repeated query moves to the front instead of appearing twice.
 */
public class RecentSearchManager {

    static final int MAX_SEARCHES = 10;
    private static final String SEPARATOR = "\n";

    private final SharedPrefsUtil prefs;
    private List<String> searches;

    public RecentSearchManager(SharedPrefsUtil prefs) {
        this.prefs = prefs;
    }

    /** Puts query first; blank queries are ignored and the list keeps the newest ten. */
    public void addSearch(String query) {
        if (query == null || TextUtils.isEmpty(query.trim())) {
            return;
        }
        String trimmed = query.trim().replace(SEPARATOR, " ");
        List<String> list = load();
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equalsIgnoreCase(trimmed)) {
                iterator.remove();
            }
        }
        list.add(0, trimmed);
        while (list.size() > MAX_SEARCHES) {
            list.remove(list.size() - 1);
        }
        save(list);
    }

    /** A copy of the searches, newest first. */
    public List<String> getRecentSearches() {
        return new ArrayList<>(load());
    }

    public void clearAll() {
        save(new ArrayList<>());
    }

    /** Drops the copy held in memory; the next call reads the stored list again. */
    public void release() {
        searches = null;
    }

    private List<String> load() {
        if (searches == null) {
            String stored = prefs.getRecentSearches();
            searches = new ArrayList<>();
            if (!TextUtils.isEmpty(stored)) {
                Collections.addAll(searches, stored.split(SEPARATOR));
            }
        }
        return searches;
    }

    private void save(List<String> list) {
        searches = list;
        prefs.setRecentSearches(list.isEmpty() ? null : TextUtils.join(SEPARATOR, list));
    }
}
