package com.renlarex.hipyard.item.api;

import com.gallarex.model.EditResult;

/**
 * Posted when an item was edited or deleted; the edit result says which.
 */
public class ItemUpdatedEvent {

    private final EditResult editResult;

    public ItemUpdatedEvent(EditResult editResult) {
        this.editResult = editResult;
    }

    public EditResult getEditResult() {
        return editResult;
    }
}
