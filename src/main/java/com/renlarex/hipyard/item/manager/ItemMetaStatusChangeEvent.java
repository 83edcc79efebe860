package com.renlarex.hipyard.item.manager;

/**
 * Posted when the user's own state on an item changes: liked or interested. state is the new
 * state; count is the new like count for a like change and 0 otherwise.
 */
public class ItemMetaStatusChangeEvent {

    public enum ItemMetaStatusChangeType {
        LIKE_STATUS_CHANGE,
        INTERESTED_STATUS_CHANGE
    }

    public final String itemId;
    public final ItemMetaStatusChangeType type;
    public final boolean state;
    public final int count;

    public ItemMetaStatusChangeEvent(String itemId, ItemMetaStatusChangeType type, boolean state, int count) {
        this.itemId = itemId;
        this.type = type;
        this.state = state;
        this.count = count;
    }
}
