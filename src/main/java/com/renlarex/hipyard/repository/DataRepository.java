package com.renlarex.hipyard.repository;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps data that one screen hands to the next by key, such as the stash of loaded items that the
 * item screen pages through. A screen that uses an entry retains it; an entry removed while
 * retained stays until the last holder releases it.
 */
public class DataRepository {

    private final Map<String, Object> entries = new HashMap<>();
    private final Map<String, Integer> retainCounts = new HashMap<>();
    private final Map<String, Boolean> pendingRemoval = new HashMap<>();

    public DataRepository() {
    }

    /** The entry under key, or null. */
    public synchronized Object get(String key) {
        return entries.get(key);
    }

    /** Stores value under key, replacing any entry there. */
    public synchronized void put(String key, Object value) {
        entries.put(key, value);
        pendingRemoval.remove(key);
    }

    /** Removes the entry under key, or marks it to go once its last holder releases it. */
    public synchronized void remove(String key) {
        if (getRetainCount(key) > 0) {
            pendingRemoval.put(key, true);
        } else {
            entries.remove(key);
            pendingRemoval.remove(key);
        }
    }

    /** Keeps the entry under key while the caller uses it. */
    public synchronized void retain(String key) {
        retainCounts.put(key, getRetainCount(key) + 1);
    }

    /** Ends one retain; the entry goes if it was removed meanwhile and nobody else holds it. */
    public synchronized void release(String key) {
        int count = getRetainCount(key) - 1;
        if (count > 0) {
            retainCounts.put(key, count);
            return;
        }
        retainCounts.remove(key);
        if (Boolean.TRUE.equals(pendingRemoval.remove(key))) {
            entries.remove(key);
        }
    }

    private int getRetainCount(String key) {
        Integer count = retainCounts.get(key);
        return count == null ? 0 : count;
    }
}
