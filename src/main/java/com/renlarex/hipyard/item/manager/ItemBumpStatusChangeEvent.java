package com.renlarex.hipyard.item.manager;

import androidx.annotation.Nullable;

/**
 * Posted when the bump of an item changes: it was bumped, its bump status was updated, or the bump
 * failed. message is the text to show with it, or null.
 */
public class ItemBumpStatusChangeEvent {

    public enum ItemBumpStatusChangeType {
        BUMP_SUCCESS,
        BUMP_UPDATE,
        BUMP_FAILURE
    }

    private final String itemId;
    private final ItemBumpStatusChangeType type;
    private final String message;

    public ItemBumpStatusChangeEvent(String itemId, ItemBumpStatusChangeType type, @Nullable String message) {
        this.itemId = itemId;
        this.type = type;
        this.message = message;
    }

    public String getItemId() {
        return itemId;
    }

    public ItemBumpStatusChangeType getType() {
        return type;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
