/*
 * Holds items and listings in two separate lists and derives the displayed rows from them in
 * rebuild. Every call that changes the content calls rebuild, which then notifies the whole data
 * set. Once listings are interleaved, a row's position differs from the item's index, so item
 * clicks report items.indexOf instead. clear resets both lists and the completion flag, while
 * addItems and addListings append pages in arrival order. Both kinds of row share one view holder
 * layout, so each bind method sets or resets every view it touches.
 */
package com.gallarex.search.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.image.GlideApp;
import com.gallarex.model.Item;
import com.gallarex.model.response.MaxsoldItem;
import com.gallarex.util.HtmlUtils;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.SearchResultItemItemBinding;
import com.renlarex.hipyard.item.ItemFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The found items with the auction listings found near by merged in: one listing after every
 * {@link #LISTING_INTERVAL} items, and the listings left over after the last page of items. A
 * listing row wears the auction chip; an item row shows whether the user watches it.
 */
public class SearchResultItemsAdapter extends RecyclerView.Adapter<SearchResultItemsAdapter.ResultViewHolder> {

    /** Items between two listings. */
    static final int LISTING_INTERVAL = 4;

    /** What a row tells its screen. */
    public interface Callbacks {
        /** position is the item's index among the items alone. */
        void onItemClicked(@NonNull Item item, int position);

        void onWatchClicked(@NonNull Item item);

        void onListingClicked(@NonNull MaxsoldItem listing);
    }

    private final Callbacks callbacks;
    private final List<Item> items = new ArrayList<>();
    private final List<MaxsoldItem> listings = new ArrayList<>();
    /**
     * Rows as shown: items and listing objects interleaved. The list is only refilled by rebuild,
     * never edited directly.
     */
    private final List<Object> entries = new ArrayList<>();
    /**
     * Whether the last page of items has arrived. Until it has, leftover listings are held back so
     * they don't sit above items still to come.
     */
    private boolean itemsComplete;

    public SearchResultItemsAdapter(@NonNull Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void clear() {
        items.clear();
        listings.clear();
        itemsComplete = false;
        rebuild();
    }

    /** Adds a page of items; complete says whether it was the last. */
    public void addItems(@NonNull List<Item> page, boolean complete) {
        items.addAll(page);
        // Overwritten on each page, so only the latest page's flag counts.
        itemsComplete = complete;
        rebuild();
    }

    /** Adds a page of auction listings. */
    public void addListings(@NonNull List<MaxsoldItem> page) {
        listings.addAll(page);
        rebuild();
    }

    /** Redraws item, which changed. */
    public void updateItem(@NonNull Item item) {
        // indexOf searches the rows with equals, so the notified position already counts the
        // listing rows before it. An item not shown is ignored.
        int position = entries.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /** Takes out the item with this id, which was deleted. */
    public void removeItem(@NonNull String itemId) {
        // Only the first match is removed. rebuild then re-places the listings by item count, so
        // listings after it move up one item.
        for (int i = 0; i < items.size(); i++) {
            if (itemId.equals(items.get(i).getIdentifier())) {
                items.remove(i);
                rebuild();
                return;
            }
        }
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    private void rebuild() {
        entries.clear();
        // Example with LISTING_INTERVAL 4, nine items, three listings and items incomplete: items
        // 0–3, listing 0, items 4–7, listing 1, item 8, making 11 rows. Listing 2 is held back
        // until itemsComplete, then follows item 8 as row 12.
        int listing = 0;
        for (int i = 0; i < items.size(); i++) {
            entries.add(items.get(i));
            // True after the 4th, 8th, 12th item and so on; insertion stops once the listings run
            // out.
            if ((i + 1) % LISTING_INTERVAL == 0 && listing < listings.size()) {
                entries.add(listings.get(listing++));
            }
        }
        if (itemsComplete) {
            while (listing < listings.size()) {
                entries.add(listings.get(listing++));
            }
        }
        // A full refresh, because a change near the top shifts the position of every later row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultViewHolder(SearchResultItemItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        Object entry = entries.get(position);
        // Anything that isn't an Item is cast to a listing; rebuild puts only those two kinds into
        // entries.
        if (entry instanceof Item) {
            bindItem(holder.binding, (Item) entry);
        } else {
            bindListing(holder.binding, (MaxsoldItem) entry);
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    private void bindItem(SearchResultItemItemBinding binding, Item item) {
        binding.itemTitle.setText(item.getTitle());
        binding.itemPrice.setText(ItemFormatter.getPriceOrDiscussion(item));
        binding.itemDescription.setText(item.getDescription());
        binding.itemDescription.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        binding.itemBadge.setItem(item);
        // Reset on every bind, since a recycled holder may last have shown a listing row with the
        // chip visible.
        binding.itemMaxsoldChip.setVisibility(View.GONE);
        // Also visible for an item already followed even when it can no longer be followed, so its
        // selected state still shows.
        binding.itemImageFollow.setVisibility(item.canBeFollowed() || item.isFollowing() ? View.VISIBLE : View.GONE);
        binding.itemImageFollow.setSelected(item.isFollowing());
        binding.itemImageFollow.setOnClickListener(v -> callbacks.onWatchClicked(item));
        int size = binding.itemImage.getResources().getDimensionPixelSize(R.dimen.search_result_image_size);
        String imageUrl = item.getImageGroup() != null
                ? item.getImageGroup().findOptimalImageUrl(binding.itemImage, size, size) : null;
        loadImage(binding, imageUrl);
        // Reports the index among items alone, not the adapter position, as
        // Callbacks.onItemClicked states.
        binding.getRoot().setOnClickListener(v -> callbacks.onItemClicked(item, items.indexOf(item)));
    }

    private void bindListing(SearchResultItemItemBinding binding, MaxsoldItem listing) {
        String title;
        // If formatting the title throws, the raw title is used, or empty text when that is null.
        try {
            title = HtmlUtils.formatTitle(listing);
        } catch (Exception e) {
            title = listing.getTitle() != null ? listing.getTitle() : "";
        }
        binding.itemTitle.setText(title);
        if (listing.getCurrentBid() != null && listing.getCurrentBid().getBidAmount() != null) {
            String lotState = listing.lotState();
            binding.itemPrice.setText(ItemFormatter.formatBid(listing.getCurrentBid().getBidAmount(),
                    listing.getCurrentBid().getCurrencySymbol(), true, lotState != null ? lotState : "unknown"));
        } else {
            // Cleared so a recycled row keeps no price from an earlier bind.
            binding.itemPrice.setText(null);
        }
        binding.itemDescription.setVisibility(View.GONE);
        // Badge and watch listener are cleared so nothing from an earlier item row remains.
        binding.itemBadge.setItem(null);
        binding.itemMaxsoldChip.setVisibility(View.VISIBLE);
        binding.itemImageFollow.setVisibility(View.GONE);
        binding.itemImageFollow.setOnClickListener(null);
        List<String> images = listing.getImages();
        // Only the first image is used; a null or empty list gives the placeholder.
        loadImage(binding, images != null && !images.isEmpty() ? images.get(0) : null);
        binding.getRoot().setOnClickListener(v -> callbacks.onListingClicked(listing));
    }

    private static void loadImage(SearchResultItemItemBinding binding, String url) {
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels any pending Glide load into this view, so a late image from an
            // earlier row can't replace the placeholder.
            GlideApp.with(binding.itemImage.getContext()).clear(binding.itemImage);
            binding.itemImage.setImageResource(R.drawable.ic_image_placeholder_small);
        } else {
            GlideApp.with(binding.itemImage.getContext())
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.ic_image_placeholder_small)
                    .into(binding.itemImage);
        }
    }

    static class ResultViewHolder extends RecyclerView.ViewHolder {
        final SearchResultItemItemBinding binding;

        ResultViewHolder(SearchResultItemItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
