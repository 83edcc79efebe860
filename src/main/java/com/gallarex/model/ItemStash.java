package com.gallarex.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of items loaded page by page, as a screen pages through them. Listeners hear of
 * changes to the list; the item screen uses one to page through a category's items while more
 * pages arrive.
 */
public class ItemStash {

    /** Told when the stash changes. */
    public interface ItemsUpdatedListener {
        /** Items were added, changed or removed. */
        void onDataUpdated();

        /** A further page was loaded into stash. */
        void onItemsLoaded(ItemStash stash);
    }

    private final List<Item> items = new ArrayList<>();
    private final List<ItemsUpdatedListener> listeners = new ArrayList<>();
    /** The last page loaded; 0 when the stash holds items not loaded by page. */
    private int page;

    /** A stash of one item, not loaded by page. */
    public ItemStash(Item item) {
        items.add(item);
        page = 0;
    }

    /** The items of page (1 for the first). A null list gives an empty stash. */
    public ItemStash(List<Item> items, int page) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.page = page;
    }

    public int getItemCount() {
        return items.size();
    }

    public Item getItemAt(int index) {
        return items.get(index);
    }

    /** A read-only view of the items, in order. */
    public List<Item> getItems() {
        return Collections.unmodifiableList(items);
    }

    /** The page to load after the last one loaded. */
    public int getNextPage() {
        return page + 1;
    }

    public int getPage() {
        return page;
    }

    public boolean hasItem(String itemId) {
        return indexOf(itemId) >= 0;
    }

    /** The item with this id, or null. */
    public Item getItemById(String itemId) {
        int index = indexOf(itemId);
        return index >= 0 ? items.get(index) : null;
    }

    public int indexOf(String itemId) {
        if (itemId == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (itemId.equals(items.get(i).getIdentifier())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends the items of another page that this stash doesn't hold yet, and takes its page
     * number. Returns true when an item was added.
     */
    public boolean addItems(ItemStash other) {
        boolean added = false;
        for (Item item : other.items) {
            if (!hasItem(item.getIdentifier())) {
                items.add(item);
                added = true;
            }
        }
        if (other.page > page) {
            page = other.page;
        }
        if (added) {
            notifyDataUpdated();
        }
        return added;
    }

    /** Puts item first, or replaces the item with its id where it is. */
    public void addItemFront(Item item) {
        int index = indexOf(item.getIdentifier());
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(0, item);
        }
        notifyDataUpdated();
    }

    /** Inserts item at index among the items. */
    public void addItemAt(Item item, int index) {
        items.add(index, item);
        notifyDataUpdated();
    }

    /** Replaces the item with item's id; returns its index, or -1 when it isn't here. */
    public int updateItem(Item item) {
        int index = indexOf(item.getIdentifier());
        if (index >= 0) {
            items.set(index, item);
            notifyDataUpdated();
        }
        return index;
    }

    /** Removes the item with this id; returns whether it was here. */
    public boolean deleteItem(String itemId) {
        int index = indexOf(itemId);
        if (index < 0) {
            return false;
        }
        items.remove(index);
        notifyDataUpdated();
        return true;
    }

    public void clear() {
        items.clear();
        page = 0;
        notifyDataUpdated();
    }

    public void registerObserver(ItemsUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterObserver(ItemsUpdatedListener listener) {
        listeners.remove(listener);
    }

    private void notifyDataUpdated() {
        for (ItemsUpdatedListener listener : new ArrayList<>(listeners)) {
            listener.onDataUpdated();
        }
    }
}
