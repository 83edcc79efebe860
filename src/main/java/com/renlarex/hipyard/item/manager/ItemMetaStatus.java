package com.renlarex.hipyard.item.manager;

import com.gallarex.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * What the current user can do with an item right now beyond its meta: whether it can be bumped,
 * whether a bump is under way, and when the next bump is allowed.
 */
public class ItemMetaStatus {

    /** Actions offered on an item from a list (a long press in a grid, say). */
    public enum ItemAction {
        WATCH("Watch item"),
        UNWATCH("Stop watching item"),
        BUMP("Bump item"),
        LIKE("Like item"),
        UNLIKE("Unlike item");

        private final String label;

        ItemAction(String label) {
            this.label = label;
        }

        /** The label the action is offered under. */
        @Override
        public String toString() {
            return label;
        }
    }

    private final String itemId;
    private boolean canBump;
    private boolean pending;
    private boolean eventuallyBumpable;
    private int bumpsLeft = -1;
    /** When the item may be bumped again, in ms since the epoch; 0 when unknown. */
    private long nextBumpAt;

    public ItemMetaStatus(String itemId, boolean canBump, boolean eventuallyBumpable) {
        this.itemId = itemId;
        this.canBump = canBump;
        this.eventuallyBumpable = eventuallyBumpable;
    }

    /**
     * The list actions for item: watch it, or stop watching it, when the user may follow it.
     * Empty for the user's own items and discussions.
     */
    public static List<ItemAction> getActions(Item item) {
        List<ItemAction> actions = new ArrayList<>();
        if (item == null || item.meta == null || item.meta.mStates == null) {
            return actions;
        }
        if (item.isFollowing()) {
            actions.add(ItemAction.UNWATCH);
        } else if (item.canBeFollowed()) {
            actions.add(ItemAction.WATCH);
        }
        return actions;
    }

    public String getItemId() {
        return itemId;
    }

    /** Whether a bump can be made now (and none is under way). */
    public boolean canBump() {
        return canBump && !pending;
    }

    /** Whether a bump request is under way. */
    public boolean isPending() {
        return pending;
    }

    public boolean isEventuallyBumpable() {
        return eventuallyBumpable;
    }

    /** Bumps left, or -1 when the server didn't say. */
    public int getBumpsLeft() {
        return bumpsLeft;
    }

    public long getNextBumpAt() {
        return nextBumpAt;
    }

    void setCanBump(boolean canBump) {
        this.canBump = canBump;
    }

    void setPending(boolean pending) {
        this.pending = pending;
    }

    void setEventuallyBumpable(boolean eventuallyBumpable) {
        this.eventuallyBumpable = eventuallyBumpable;
    }

    void setBumpsLeft(int bumpsLeft) {
        this.bumpsLeft = bumpsLeft;
    }

    void setNextBumpAt(long nextBumpAt) {
        this.nextBumpAt = nextBumpAt;
    }
}
