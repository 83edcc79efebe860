package com.renlarex.hipyard.item.api;

/**
 * Posted when an item was deleted.
 */
public class DeleteItemEvent {

    private final String itemId;

    public DeleteItemEvent(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
