/*
 * Turns an ItemAdStash of items and banner ad views, plus a list of MaxSold auction listings, into
 * one flat list of entries for a RecyclerView grid. On each data change it rebuilds that list and
 * dispatches a DiffUtil result. buildMergedEntries does the merge: it holds an ad back until its
 * row is full and slots listings in among the items. The diff callback decides which rows survive
 * a rebuild. New listings wait in MaxsoldManager's pending list, and SearchState's flags decide
 * whether a stash update is committed now or deferred while blocked, and whether leftover listings
 * wait or go at the end. View types 11, 15 and 16 tie getItemViewType to the holders made in
 * onCreateViewHolder and filled in onBindViewHolder.
 */
package com.gallarex.category.items.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.ItemFormatter;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.gallarex.ads.view.BannerAdViewHolder;
import com.gallarex.common.ItemGridViewHolder;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.response.MaxsoldItem;
import com.gallarex.util.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * An item from the stash, with its stash index kept as position for findPositionById and
     * onPositionBound.
     */
    private static final class VarageItemEntry extends Entry {
        final Item item;

        VarageItemEntry(Item item, int position) {
            super(position);
            this.item = item;
        }
    }

    /**
     * A banner ad view, with its stash index kept as position.
     */
    private static final class BannerAdEntry extends Entry {
        final AdManagerAdView adView;

        BannerAdEntry(AdManagerAdView adView, int position) {
            super(position);
            this.adView = adView;
        }
    }

    /**
     * An auction listing has no stash index, so its position is -1. findPositionById never matches
     * it for a non-negative lookup, and onBindViewHolder skips it when reporting bound positions.
     */
    private static final class MaxsoldListingEntry extends Entry {
        final MaxsoldItem maxsoldItem;

        MaxsoldListingEntry(MaxsoldItem maxsoldItem) {
            super(-1);
            this.maxsoldItem = maxsoldItem;
        }
    }

    /**
     * Base of the three entry kinds; position is a stash index or -1, never an adapter position.
     */
    private static abstract class Entry {
        final int position;

        Entry(int position) {
            this.position = position;
        }
    }

    /**
     * Compares the snapshot taken before a rebuild with the rebuilt list.
     */
    private static final class MergedEntriesDiffCallback extends DiffUtil.Callback {
        private final List<Entry> oldEntries;
        private final List<Entry> newEntries;

        MergedEntriesDiffCallback(List<Entry> oldEntries, List<Entry> newEntries) {
            this.oldEntries = oldEntries;
            this.newEntries = newEntries;
        }

        @Override
        public int getOldListSize() {
            return oldEntries.size();
        }

        @Override
        public int getNewListSize() {
            return newEntries.size();
        }

        /**
         * Identity and contents are one test, so an entry that changed counts as removed and
         * inserted rather than changed in place.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return areContentsTheSame(oldItemPosition, newItemPosition);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Entry oldEntry = oldEntries.get(oldItemPosition);
            Entry newEntry = newEntries.get(newItemPosition);

            // Entries of different kinds never match, so an item replaced by an ad at the same
            // spot becomes a removal plus an insertion.
            if (oldEntry.getClass() != newEntry.getClass()) {
                return false;
            }

            if (oldEntry instanceof VarageItemEntry && newEntry instanceof VarageItemEntry) {
                Item oldItem = ((VarageItemEntry) oldEntry).item;
                Item newItem = ((VarageItemEntry) newEntry).item;
                // Items match only as the same object: updateItem puts the changed item in the
                // stash as a new one, which must be bound again.
                return oldItem == newItem;
            }

            if (oldEntry instanceof MaxsoldListingEntry && newEntry instanceof MaxsoldListingEntry) {
                MaxsoldItem oldMaxsold = ((MaxsoldListingEntry) oldEntry).maxsoldItem;
                MaxsoldItem newMaxsold = ((MaxsoldListingEntry) newEntry).maxsoldItem;
                // Listings match on lot and auction id, so the same lot arriving in a new list
                // keeps its row.
                return oldMaxsold.am_lot_id == newMaxsold.am_lot_id
                        && oldMaxsold.am_auction_id == newMaxsold.am_auction_id;
            }

            if (oldEntry instanceof BannerAdEntry && newEntry instanceof BannerAdEntry) {
                // Ads match only as the very same view object.
                return ((BannerAdEntry) oldEntry).adView == ((BannerAdEntry) newEntry).adView;
            }

            return false;
        }
    }

    /**
     * One grid cell for an auction listing; it reuses the item grid layout with its own chips.
     */
    private static class MaxsoldViewHolder extends RecyclerView.ViewHolder {

        private MaxsoldItem item;

        private final ImageView pictureView;
        private final TextView titleView;
        private final TextView priceView;

        MaxsoldViewHolder(View view, final Callbacks callbacks) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.grid_item_title);
            priceView = (TextView) view.findViewById(R.id.grid_item_price);
            pictureView = (ImageView) view.findViewById(R.id.grid_item_picture);
            final ImageView userAvatarView = (ImageView) view.findViewById(R.id.grid_item_user_avatar);
            final TextView userNameView = (TextView) view.findViewById(R.id.grid_item_user_name);
            final View maxsoldChipView = view.findViewById(R.id.grid_item_maxsold_chip);
            final View followChipView = view.findViewById(R.id.grid_item_follow);
            final View badgeChipView = view.findViewById(R.id.grid_item_badge);
            final View bumpChipView = view.findViewById(R.id.grid_item_bump);
            final View maxsoldTimeLeftChip = view.findViewById(R.id.grid_item_maxsold_bid_time_left);
            // The chips are set once here because every listing cell shows the same fixed badge
            // and hides the item-only chips. Each one is null-checked, so the layout may leave any
            // of them out.
            if (maxsoldChipView != null) {
                maxsoldChipView.setVisibility(View.VISIBLE);
            }
            if (followChipView != null) {
                followChipView.setVisibility(View.GONE);
            }
            if (badgeChipView != null) {
                badgeChipView.setVisibility(View.GONE);
            }
            if (bumpChipView != null) {
                bumpChipView.setVisibility(View.GONE);
            }
            if (maxsoldTimeLeftChip != null) {
                maxsoldTimeLeftChip.setVisibility(View.GONE);
            }
            if (userAvatarView != null) {
                userAvatarView.setVisibility(View.VISIBLE);
                userAvatarView.setImageResource(R.drawable.maxsold_icon_foreground);
                userAvatarView.setBackgroundResource(R.drawable.bg_maxsold_logo_badge_circle);
            }
            if (userNameView != null) {
                userNameView.setVisibility(View.VISIBLE);
                userNameView.setText(R.string.maxsold_chip_label);
            }
            // The listener reads item at click time, so it acts on whatever bindItem stored last
            // and does nothing before any bind or after a null bind.
            view.setOnClickListener(v -> {
                if (callbacks != null && item != null) {
                    callbacks.onMaxsoldItemClicked(item);
                }
            });
        }

        void bindItem(MaxsoldItem maxsoldItem) {
            this.item = maxsoldItem;

            // A null listing clears item, which turns clicks off, but leaves the views showing
            // what they had.
            if (maxsoldItem == null) {
                return;
            }

            String title;
            // If HTML formatting throws, the raw title is used instead, or an empty string when
            // that is null too.
            try {
                title = HtmlUtils.formatTitle(maxsoldItem);
            } catch (Exception e) {
                title = maxsoldItem.getTitle() != null ? maxsoldItem.getTitle() : "";
            }

            titleView.setText(title);

            // The price shows only when a current bid with an amount exists, and a null lot state
            // is passed on as "unknown". Otherwise the price view is hidden, so a recycled cell
            // shows no old price.
            if (maxsoldItem.getCurrentBid() != null
                    && maxsoldItem.getCurrentBid().getBidAmount() != null) {
                String lotState = maxsoldItem.lotState();
                String priceText = ItemFormatter.formatBid(
                        maxsoldItem.getCurrentBid().getBidAmount(),
                        maxsoldItem.getCurrentBid().getCurrencySymbol(),
                        true,
                        lotState != null ? lotState : "unknown"
                );
                priceView.setText(priceText);
                priceView.setVisibility(View.VISIBLE);
            } else {
                priceView.setVisibility(View.GONE);
            }

            // Only the first image is loaded. A missing list or an empty URL sets the placeholder
            // directly, so a recycled cell drops its old picture.
            if (maxsoldItem.getImages() != null && !maxsoldItem.getImages().isEmpty()) {
                String imageUrl = maxsoldItem.getImages().get(0);
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    Glide.with(pictureView.getContext())
                            .load(imageUrl)
                            .centerCrop()
                            .placeholder(R.drawable.ic_image_placeholder_small)
                            .into(pictureView);
                } else {
                    pictureView.setImageResource(R.drawable.ic_image_placeholder_small);
                }
            } else {
                pictureView.setImageResource(R.drawable.ic_image_placeholder_small);
            }
        }
    }

    /**
     * onItemsAvailable fires when the grid goes from empty to non-empty; onMaxsoldItemClicked
     * receives the listing of a tapped cell.
     */
    interface Callbacks extends ItemGridViewHolder.ItemGridCallback {
        void onItemsAvailable();
        void onMaxsoldItemClicked(MaxsoldItem item);
    }

    private final Callbacks callbacks;
    /**
     * The adapter's rows. Counting and binding read this list, and only buildMergedEntries and
     * clearAll rewrite it.
     */
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Starts as an empty stash until setItemAdStash or updateItemAdStash replaces it. Each item
     * holder receives the stash that is current when the holder is created.
     */
    private ItemAdStash itemAdStash = new ItemAdStash(new ItemAdStash.Offset());
    private final SearchState searchState = new SearchState();
    private final MaxsoldManager maxsoldManager = new MaxsoldManager();

    /**
     * pendingUpdate marks a stash swap that still needs a rebuild. bufferMaxsold keeps leftover
     * listings off the end of the grid. blocked holds commits back, and deferred records a commit
     * that was asked for while blocked.
     */
    private static class SearchState {
        boolean pendingUpdate = false;
        boolean bufferMaxsold = true;
        boolean blocked = false;
        boolean deferred = false;

        boolean canFlush() {
            return pendingUpdate && !blocked;
        }

        /**
         * Leaves blocked and deferred untouched; commitPendingResults clears deferred itself.
         */
        void reset() {
            pendingUpdate = false;
            bufferMaxsold = true;
        }

        boolean isBlocked() {
            return blocked;
        }
    }

    /**
     * shownItems are the listings buildMergedEntries places, in order. pendingItems wait until a
     * commit appends them to shownItems, with no check for duplicates.
     */
    private static class MaxsoldManager {
        final List<MaxsoldItem> shownItems = new ArrayList<>();
        final List<MaxsoldItem> pendingItems = new ArrayList<>();

        void addPendingItems(List<MaxsoldItem> items) {
            if (items != null && !items.isEmpty()) {
                pendingItems.addAll(items);
            }
        }

        void clearAll() {
            shownItems.clear();
            pendingItems.clear();
        }

        void commitPendingItems() {
            if (!pendingItems.isEmpty()) {
                shownItems.addAll(pendingItems);
                pendingItems.clear();
            }
        }
    }

    public CategoryItemsAdapter(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Handles listings left over after interleaving, from startIndex on. When buffering, they stay
     * in shownItems, out of the grid, for a later rebuild to place. Otherwise they go after all
     * other entries, followed by any pending listings, which join shownItems. Nothing happens when
     * every shown listing was already placed.
     */
    private void appendMaxsoldItems(int startIndex) {
        if (startIndex < maxsoldManager.shownItems.size()) {
            List<MaxsoldItem> remainingEntries = maxsoldManager
                    .shownItems
                    .subList(startIndex, maxsoldManager.shownItems.size());


            if (!searchState.bufferMaxsold) {
                for (MaxsoldItem maxsoldItem : remainingEntries) {
                    entries.add(new MaxsoldListingEntry(maxsoldItem));
                }
                // Pending listings appear here before the commit moves them into shownItems, so
                // the next rebuild places them among the items instead.
                for (MaxsoldItem maxsoldItem : maxsoldManager.pendingItems) {
                    entries.add(new MaxsoldListingEntry(maxsoldItem));
                }
                maxsoldManager.commitPendingItems();
            }
        }
    }

    private void resetSearchState() {
        searchState.reset();
    }

    private void commitPendingResults() {
        // Nothing happens unless an update is pending and the grid is not blocked.
        if (!searchState.canFlush()) {
            return;
        }
        // Listings are committed before the rebuild so that it places them. The state is reset
        // only afterwards, so the rebuild still sees the current bufferMaxsold.
        maxsoldManager.commitPendingItems();
        refreshEntries();
        resetSearchState();
        searchState.deferred = false;
    }

    private void requestCommit() {
        searchState.pendingUpdate = true;
        // While blocked, the request is kept as deferred, and setSearchBlocked(false) runs it
        // later.
        if (searchState.isBlocked()) {
            searchState.deferred = true;
            return;
        }
        commitPendingResults();
    }

    private void refreshEntries() {
        // A copy is needed because buildMergedEntries clears and refills entries in place.
        List<Entry> oldEntries = new ArrayList<>(entries);
        boolean hadEntries = !oldEntries.isEmpty();
        buildMergedEntries();
        // Move detection is off, so a moved entry shows as a removal plus an insertion.
        DiffUtil.calculateDiff(new MergedEntriesDiffCallback(oldEntries, entries), false).dispatchUpdatesTo(this);
        // Only the change from empty to non-empty triggers onItemsAvailable, not every refresh.
        if (!hadEntries && !entries.isEmpty()) {
            callbacks.onItemsAvailable();
        }
    }

    /**
     * Merges items, banner ads and MaxSold listings into one list. A MaxSold listing follows
     * every fifth item; an ad that would start on an odd column is held back until the row is filled.
     */
    private void buildMergedEntries() {
        entries.clear();

        int size = itemAdStash.getCount();
        BannerAdEntry pendingAd = null;
        boolean hasPendingAd = false;
        // position counts the cells in the current row since the last ad, so its parity tells
        // whether the row is half full. itemsSinceAd counts items since the last listing, because
        // only placing a listing resets it.
        int itemsSinceAd = 0;
        int maxsoldIndex = 0;
        int position = 0;

        // Example, stash [I0, Ad1, I2]: I0 leaves position at 1. Ad1 would land mid-row and is not
        // last, so it is held. I2 fills the row and the held ad follows, giving I0, I2, Ad1, with
        // the ad keeping stash position 1.
        for (int i = 0; i < size; i++) {
            Object itemOrAd = itemAdStash.getItemOrAd(i);

            if (itemOrAd instanceof Item) {
                entries.add(new VarageItemEntry((Item) itemOrAd, i));
                position++;
                itemsSinceAd++;

                if (hasPendingAd) {
                    entries.add(pendingAd);
                    hasPendingAd = false;
                    pendingAd = null;
                    position = 0;
                }
                else if (itemsSinceAd >= 5 && maxsoldIndex < maxsoldManager.shownItems.size()) {
                    MaxsoldItem maxsoldItem = maxsoldManager.shownItems.get(maxsoldIndex);
                    entries.add(new MaxsoldListingEntry(maxsoldItem));
                    position++;
                    itemsSinceAd = 0;
                    maxsoldIndex++;
                }
            } else if (itemOrAd instanceof AdManagerAdView) {
                // A held ad is released when the next ad arrives, after a listing if any are left;
                // that listing does not change position. The new ad is then held or placed by the
                // same parity test.
                if (hasPendingAd) {
                    if (maxsoldIndex < maxsoldManager.shownItems.size()) {
                        MaxsoldItem maxsoldItem = maxsoldManager.shownItems.get(maxsoldIndex);
                        entries.add(new MaxsoldListingEntry(maxsoldItem));
                        itemsSinceAd = 0;
                        maxsoldIndex++;
                    }
                    entries.add(pendingAd);

                    if (position % 2 != 0 && i + 1 < size) {
                        pendingAd = new BannerAdEntry((AdManagerAdView) itemOrAd, i);
                        hasPendingAd = true;
                    } else {
                        entries.add(new BannerAdEntry((AdManagerAdView) itemOrAd, i));
                        hasPendingAd = false;
                        pendingAd = null;
                        position = 0;
                    }
                } else {
                    // An even count means the row is full or empty, so the ad goes in at once.
                    if (position % 2 == 0) {
                        entries.add(new BannerAdEntry((AdManagerAdView) itemOrAd, i));
                        position = 0;
                    } else if (i + 1 < size) {
                        pendingAd = new BannerAdEntry((AdManagerAdView) itemOrAd, i);
                        hasPendingAd = true;
                    } else {
                        // A last ad on a half-full row gets a listing in front of it when one is
                        // left, since no later item can fill the row.
                        if (maxsoldIndex < maxsoldManager.shownItems.size()) {
                            MaxsoldItem maxsoldItem = maxsoldManager.shownItems.get(maxsoldIndex);
                            entries.add(new MaxsoldListingEntry(maxsoldItem));
                            maxsoldIndex++;
                        }
                        entries.add(new BannerAdEntry((AdManagerAdView) itemOrAd, i));
                        position = 0;
                    }
                }
            }
        }

        if (hasPendingAd && pendingAd != null) {
            if (position % 2 != 0 && maxsoldIndex < maxsoldManager.shownItems.size()) {
                MaxsoldItem maxsoldItem = maxsoldManager.shownItems.get(maxsoldIndex);
                entries.add(new MaxsoldListingEntry(maxsoldItem));
                maxsoldIndex++;
            }
            entries.add(pendingAd);
        }

        // Listings not placed among the items are handed to appendMaxsoldItems, starting from the
        // first unplaced one.
        appendMaxsoldItems(maxsoldIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Cases 15 and 16 pair with getItemViewType; every other type, 11 included, builds an item
        // holder. Listing cells and item cells both inflate grid_item.
        switch (viewType) {
            case 15: {
                // banner ad
                View bannerView = inflater.inflate(R.layout.banner_ad_adapter, parent, false);
                viewHolder = new BannerAdViewHolder(bannerView);
                break;
            }
            case 16: {
                // MaxSold listing
                View maxsoldView = inflater.inflate(R.layout.grid_item, parent, false);
                viewHolder = new MaxsoldViewHolder(maxsoldView, callbacks);
                break;
            }
            default: {
                View defaultView = inflater.inflate(R.layout.grid_item, parent, false);
                viewHolder = new ItemGridViewHolder(defaultView, itemAdStash, callbacks);
                break;
            }
        }

        return viewHolder;
    }

    /**
     * Inserts new {@link Item} to the top of the list
     * @param item {@link Item}
     */
    void prependItem(Item item) {
        // The stash changes and notifies its observers before the rebuild reads it. Later items
        // shift their stash index, but items compare by identity, so their rows are kept.
        itemAdStash.addItemFront(item);
        itemAdStash.notifyObserversDataSetChanged();
        refreshEntries();
    }

    /**
     * Updates datasource from {@link ItemAdStash}
     * @param itemAdStash {@link ItemAdStash}
     */
    public void setItemAdStash(ItemAdStash itemAdStash) {
        // The rebuild goes through requestCommit, so while blocked the new stash is stored but not
        // shown until unblocking.
        this.itemAdStash = itemAdStash;
        itemAdStash.notifyObserversDataSetChanged();

        requestCommit();
    }

    /**
     * Clear all items from {@link ItemAdStash} and refreshes
     */
    public void clearAll() {
        // entries is emptied without a rebuild, so the diff reports every row as removed. The
        // search state is reset, but blocked and deferred keep their values.
        itemAdStash.clear();
        maxsoldManager.clearAll();
        List<Entry> oldEntries = new ArrayList<>(entries);
        entries.clear();
        DiffUtil.calculateDiff(new MergedEntriesDiffCallback(oldEntries, entries), false).dispatchUpdatesTo(this);
        resetSearchState();
    }

    /**
     * Deletes item from {@link ItemAdStash} and refreshes
     * @param itemId {@link Item} identifier
     */
    public void deleteItem(String itemId) {
        // The rebuild happens at once, even while blocked.
        itemAdStash.deleteItem(itemId);
        itemAdStash.notifyObserversDataSetChanged();
        refreshEntries();
    }

    /**
     * Finds the adapter position of the entry with the given stash position.
     * Returns the given position when no entry matches.
     * @param position position in the {@link ItemAdStash}
     */
    int findPositionById(int position) {
        // Works by a linear scan. Example: entries I0, I2, Ad1 carry stash positions 0, 2, 1, so
        // findPositionById(1) finds the ad at index 2 and returns 2.
        if (position < 0) {
            return position;
        }

        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (entry.position == position) {
                return i;
            }
        }
        return position;
    }

    void resetMaxsoldItems() {
        // Drops both shown and pending listings and rebuilds at once, even while blocked.
        maxsoldManager.clearAll();
        refreshEntries();
    }

    /**
     * Update data source from item ad stash
     */
    void updateItemAdStash(ItemAdStash itemAdStash) {
        // Works the same as setItemAdStash: the stash is swapped and the rebuild goes through
        // requestCommit.
        this.itemAdStash = itemAdStash;
        itemAdStash.notifyObserversDataSetChanged();

        requestCommit();
    }

    /**
     * Set Maxsold items to be shown in the grid
     */
    void setMaxsoldItems(List<MaxsoldItem> items, boolean maxsoldCategory) {
        // Null counts as empty. New listings always go to pendingItems and reach shownItems
        // through a commit. With no stash update waiting, they join the grid as it stands.
        List<MaxsoldItem> maxsoldItems = items == null ? new ArrayList<>() : items;
        maxsoldManager.addPendingItems(maxsoldItems);
        searchState.bufferMaxsold = maxsoldCategory;

        // With no stash update waiting and no block, the listings are committed and placed now.
        if (!searchState.pendingUpdate && !searchState.isBlocked()) {
            maxsoldManager.commitPendingItems();
            refreshEntries();
        } else if (maxsoldCategory || !searchState.pendingUpdate) {
            commitPendingResults();
        } else {
            // An update is waiting outside a listing category. The grid is rebuilt from the
            // current stash without a commit, and pendingUpdate stays set. Buffering is off here,
            // so if shown listings are left over, the pending ones are appended and committed as
            // well.
            refreshEntries();
        }
    }

    /**
     * Blocks updates while set; runs a deferred commit once unblocked
     */
    void setSearchBlocked(boolean blocked) {
        searchState.blocked = blocked;
        // Unblocking runs a commit only if one was deferred; blocking does not change what is
        // already shown.
        if (!blocked && searchState.deferred) {
            commitPendingResults();
        }
    }

    /**
     * Track whether MaxSold items should be buffered while searching
     */
    void setSearchActive(boolean searchActive) {
        searchState.bufferMaxsold = searchActive;
        if (searchState.blocked) {
            return;
        }
        // Ending a search rebuilds so leftover listings can be appended. A waiting update is also
        // rebuilt, though pendingUpdate stays set.
        if (searchState.pendingUpdate || !searchActive) {
            refreshEntries();
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions out of range fall back to the item type 11.
        if (entries.isEmpty() || position < 0 || position >= entries.size()) {
            return 11;
        }

        Entry entry = entries.get(position);
        if (entry instanceof BannerAdEntry) {
            return 15;
        }
        if (entry instanceof MaxsoldListingEntry) {
            return 16;
        }

        return 11;
    }

    /**
     * Updates the item in the data source and refreshes when it was found
     * @param item {@link Item}
     */
    public void updateItem(Item item) {
        // The stash returns the item's index, or -1 when the item is not found, in which case
        // nothing is refreshed.
        int position = itemAdStash.updateItem(item);
        if (position > -1) {
            itemAdStash.notifyObserversDataSetChanged();
            refreshEntries();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {

        // Skips a position past the end of the rebuilt list.
        if (adapterPosition >= entries.size()) {
            return;
        }

        Entry entry = entries.get(adapterPosition);
        int position = entry.position;
        // Listings carry -1 and are not reported.
        if (position >= 0) {
            //  Notify that current position already displayed
            callbacks.onPositionBound(position);
        }
        // The casts rely on getItemViewType pairing 15 with ad entries and 16 with listing
        // entries.
        switch (holder.getItemViewType()) {
            case 15: {
                BannerAdViewHolder bannerHolder = (BannerAdViewHolder) holder;
                bannerHolder.bind(((BannerAdEntry) entry).adView);
                break;
            }
            case 16: {
                MaxsoldListingEntry maxsoldEntry = (MaxsoldListingEntry) entry;
                MaxsoldViewHolder maxsoldHolder = (MaxsoldViewHolder) holder;
                maxsoldHolder.bindItem(maxsoldEntry.maxsoldItem);
                break;
            }
            default: {
                Item item = ((VarageItemEntry) entry).item;
                ItemGridViewHolder itemHolder = (ItemGridViewHolder) holder;
                itemHolder.item = item;
                // item.getUser() is dereferenced here, so every item bound by this branch needs a
                // user.
                itemHolder.bind(
                        item,
                        true,
                        ItemFormatter.formatPrice(item),
                        true,
                        item.getUser().getFullName()
                );

                // The tag stores the adapter position at bind time, for code that reads it back
                // from the view.
                itemHolder.itemView.setTag(R.id.view_position_tag_key, adapterPosition);
                itemHolder.itemView.setLongClickable(true);
            }
        }
    }
}
