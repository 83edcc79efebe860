package com.renlarex.hipyard.item.api;

/**
 * Why an item is taken down, as the delete and mark-as-sold prompts offer it. The code is what the
 * server's delete route takes as its reason.
 */
public enum ItemDeleteReason {
    SoldOnGallaRex(1),
    SoldElsewhere(2),
    Other(3);

    private final int code;

    ItemDeleteReason(int code) {
        this.code = code;
    }

    /** The reason as the server's delete route takes it. */
    public int getCode() {
        return code;
    }
}
