package com.renlarex.hipyard.item.internal;

/**
 * Real-time news of a comment on an item; type 1 is a new comment posted.
 */
public class NewCommentInItemEvent {

    public static final int TYPE_NEW_COMMENT = 1;

    private final String itemId;
    private final int type;

    public NewCommentInItemEvent(String itemId, int type) {
        this.itemId = itemId;
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public int getType() {
        return type;
    }
}
