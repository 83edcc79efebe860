package com.gallarex.model;

import java.io.Serializable;

/**
 * What an edit screen did to an item: either the item as it is now, or the id of the item it
 * deleted. It travels in result intents and in ItemUpdatedEvent.
 */
public class EditResult implements Serializable {

    private static final long serialVersionUID = 4385121907716623517L;

    private final Item updatedItem;
    private final String deleteItemId;

    /** The item was changed; updatedItem is its new state. */
    public EditResult(Item updatedItem) {
        this.updatedItem = updatedItem;
        this.deleteItemId = null;
    }

    /** The item with this id was deleted. */
    public EditResult(String deleteItemId) {
        this.updatedItem = null;
        this.deleteItemId = deleteItemId;
    }

    public boolean isItemDeleted() {
        return deleteItemId != null;
    }

    /** The id of the deleted item; null when the item was changed instead. */
    public String getDeleteItemId() {
        return deleteItemId;
    }

    /** The changed item; null when the item was deleted. */
    public Item getUpdatedItem() {
        return updatedItem;
    }
}
