package com.renlarex.hipyard.service;

import com.gallarex.model.NewItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The items being posted, each with its upload progress in percent. The posting service posts
 * this same object whenever it changes; read it on the main thread.
 */
public class UploadingStatusObject {

    private final Map<NewItem, Integer> uploadStatuses = new LinkedHashMap<>();

    /** Adds item at 0 %, keeping its progress if it is already there. */
    public synchronized void addItem(NewItem item) {
        if (!uploadStatuses.containsKey(item)) {
            uploadStatuses.put(item, 0);
        }
    }

    public synchronized void removeItem(NewItem item) {
        uploadStatuses.remove(item);
    }

    /** Sets item's progress (0 to 100); an item no longer uploading is left out. */
    public synchronized void setProgress(NewItem item, int progress) {
        if (uploadStatuses.containsKey(item)) {
            uploadStatuses.put(item, Math.max(0, Math.min(100, progress)));
        }
    }

    /** A copy of the items and their progress, in the order they were added. */
    public synchronized Map<NewItem, Integer> getUploadStatuses() {
        return new LinkedHashMap<>(uploadStatuses);
    }
}
