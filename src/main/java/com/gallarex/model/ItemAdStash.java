package com.gallarex.model;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items with banner ads placed among them, as a grid or a feed shows them. Ads take the slots
 * that its {@link Offset} names: the first after {@code first} entries, then one every
 * {@code interval} entries. The items themselves are kept in an {@link ItemStash}, which can be
 * shared (the item screen pages through the same stash).
 */
public class ItemAdStash {

    /**
     * Where ads go in the list: at position {@code first}, then at every {@code interval}
     * positions after it. The no-argument offset places no ads.
     */
    public static class Offset {
        private final int first;
        private final int interval;

        public Offset() {
            this(-1, 0);
        }

        public Offset(int first, int interval) {
            this.first = first;
            this.interval = interval;
        }

        /** Whether list position position is an ad slot. */
        public boolean showAd(int position) {
            if (first < 0 || position < first) {
                return false;
            }
            if (position == first) {
                return true;
            }
            return interval > 0 && (position - first) % interval == 0;
        }
    }

    private final Offset offset;
    private final List<Object> entries = new ArrayList<>();
    private final List<AdManagerAdView> ads = new ArrayList<>();
    private final DataSetObservable observable = new DataSetObservable();
    private ItemStash itemStash;

    /** An empty stash without ads. */
    public ItemAdStash() {
        this(new Offset());
    }

    /** An empty stash whose ads go where offset says. */
    public ItemAdStash(Offset offset) {
        this.offset = offset;
        this.itemStash = new ItemStash(new ArrayList<>(), 0);
    }

    /** The first page: itemStash's items with bannerAds placed among them. */
    public ItemAdStash(Offset offset, ItemStash itemStash, List<AdManagerAdView> bannerAds) {
        this.offset = offset;
        this.itemStash = itemStash;
        placeEntries(itemStash.getItems(), bannerAds);
    }

    public Offset getBannerOffset() {
        return offset;
    }

    /** The stash of items alone, in list order. */
    public ItemStash getItemStash() {
        return itemStash;
    }

    /** Items and ads together. */
    public int getCount() {
        return entries.size();
    }

    /** The Item or AdManagerAdView at position. */
    public Object getItemOrAd(int position) {
        return entries.get(position);
    }

    /**
     * Appends a further page: its items go into the item stash too, and the banners fill the ad
     * slots that fall among them.
     */
    public void addPage(ItemStash page, List<AdManagerAdView> bannerAds) {
        List<Item> newItems = new ArrayList<>();
        for (Item item : page.getItems()) {
            if (!itemStash.hasItem(item.getIdentifier())) {
                newItems.add(item);
            }
        }
        itemStash.addItems(page);
        placeEntries(newItems, bannerAds);
    }

    /** How many banners a further page of pageSize items needs for the ad slots among them. */
    public int getNumBannersToLoad(int pageSize) {
        int needed = 0;
        int position = entries.size();
        int placed = 0;
        while (placed < pageSize) {
            if (offset.showAd(position)) {
                needed++;
            } else {
                placed++;
            }
            position++;
        }
        return needed;
    }

    /** The list position of the first ad, or -1 without one. */
    public int findPositionOfFirstAd() {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i) instanceof AdManagerAdView) {
                return i;
            }
        }
        return -1;
    }

    /** The index of item among the items alone (its index in the item stash), or -1. */
    public int getItemStashPosition(Item item) {
        return itemStash.indexOf(item.getIdentifier());
    }

    /** The list position of the item at itemStashPosition among the items, or -1. */
    public int getItemAdStashPosition(int itemStashPosition) {
        int itemIndex = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i) instanceof Item) {
                itemIndex++;
                if (itemIndex == itemStashPosition) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The list position of item, or -1. */
    public int indexOf(Item item) {
        if (item == null) {
            return -1;
        }
        return indexOfId(item.getIdentifier());
    }

    /** The item with this id, or null. */
    public Item getItemById(String itemId) {
        int index = indexOfId(itemId);
        return index >= 0 ? (Item) entries.get(index) : null;
    }

    /** Puts item first in the list and in the item stash. */
    public void addItemFront(Item item) {
        int existing = indexOfId(item.getIdentifier());
        if (existing >= 0) {
            entries.remove(existing);
        }
        entries.add(0, item);
        itemStash.addItemFront(item);
    }

    /** Inserts item at list position index (clamped to the list). */
    public void addItemAtIndex(Item item, int index) {
        int position = Math.max(0, Math.min(index, entries.size()));
        entries.add(position, item);
        if (!itemStash.hasItem(item.getIdentifier())) {
            // In the item stash it goes after the items that come before it in the list.
            int itemIndex = 0;
            for (int i = 0; i < position; i++) {
                if (entries.get(i) instanceof Item) {
                    itemIndex++;
                }
            }
            itemStash.addItemAt(item, itemIndex);
        }
    }

    /** Removes item from list position index when it is there, else by its id. */
    public void deleteItemAtIndex(Item item, int index) {
        if (index >= 0 && index < entries.size() && entries.get(index) instanceof Item
                && ((Item) entries.get(index)).getIdentifier().equals(item.getIdentifier())) {
            entries.remove(index);
            itemStash.deleteItem(item.getIdentifier());
        } else {
            deleteItem(item.getIdentifier());
        }
    }

    /** Replaces the item with item's id; returns its list position, or -1. */
    public int updateItem(Item item) {
        int index = indexOfId(item.getIdentifier());
        if (index >= 0) {
            entries.set(index, item);
            itemStash.updateItem(item);
        }
        return index;
    }

    /** Removes the item with this id; returns whether it was here. */
    public boolean deleteItem(String itemId) {
        int index = indexOfId(itemId);
        if (index < 0) {
            return false;
        }
        entries.remove(index);
        itemStash.deleteItem(itemId);
        return true;
    }

    /** Empties the list; the ads are destroyed. */
    public void clear() {
        destroyAds();
        entries.clear();
        itemStash = new ItemStash(new ArrayList<>(), 0);
    }

    public void pauseAds() {
        for (AdManagerAdView ad : ads) {
            ad.pause();
        }
    }

    public void resumeAds() {
        for (AdManagerAdView ad : ads) {
            ad.resume();
        }
    }

    public void destroyAds() {
        for (AdManagerAdView ad : ads) {
            ad.destroy();
        }
        ads.clear();
    }

    public void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** Tells the registered observers that the list changed. */
    public void notifyObserversDataSetChanged() {
        observable.notifyChanged();
    }

    private int indexOfId(String itemId) {
        if (itemId == null) {
            return -1;
        }
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            if (entry instanceof Item && itemId.equals(((Item) entry).getIdentifier())) {
                return i;
            }
        }
        return -1;
    }

    /** Appends items, putting a banner into each ad slot reached while banners remain. */
    private void placeEntries(List<Item> items, List<AdManagerAdView> bannerAds) {
        int nextAd = 0;
        for (Item item : items) {
            while (bannerAds != null && nextAd < bannerAds.size() && offset.showAd(entries.size())) {
                AdManagerAdView ad = bannerAds.get(nextAd++);
                entries.add(ad);
                ads.add(ad);
            }
            entries.add(item);
        }
    }
}
