package com.gallarex.profile.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.common.ItemGridViewHolder;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;

import java.util.ArrayList;

/**
 * Base of the adapters of a user's lists. The rows are the entries of an {@link ItemAdStash}: an
 * item is view type {@link #VIEW_TYPE_ITEM}, a banner ad {@link #VIEW_TYPE_AD}. The presenter
 * hands the list its stash with {@link #addAd(ItemAdStash)} and keeps filling it; the list redraws
 * when told.
 */
public abstract class UserItemsBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements UserItemsAdapter {

    public static final int VIEW_TYPE_ITEM = 11;
    public static final int VIEW_TYPE_AD = 14;

    /** What a user's list tells its screen. */
    public interface Callbacks extends ItemGridViewHolder.ItemGridCallback {

        void onItemClicked(@NonNull Item item);

        boolean onItemLongClicked(@NonNull Item item);

        /** The list wants page (1 for the first). */
        void onLoadMore(int page);

        void bumpItem(@NonNull String itemId);

        void onDeleteItem(@NonNull Item item);

        /** The list bound the row at position; nothing to do by default. */
        default void onItemBound(int position) {
        }

        @Override
        default void onItemSelected(Item item) {
            onItemClicked(item);
        }

        @Override
        default boolean onItemLongClick(Item item) {
            return onItemLongClicked(item);
        }

        @Override
        default void onPositionBound(int position) {
            onItemBound(position);
        }
    }

    private ItemAdStash itemAdStash = new ItemAdStash();
    private boolean loading;

    protected ItemAdStash getItemAdStash() {
        return itemAdStash;
    }

    /** The items the list holds, without the ads, in list order. */
    @NonNull
    public ArrayList<Item> getItems() {
        return new ArrayList<>(itemAdStash.getItemStash().getItems());
    }

    /** While loading, the rows are dimmed until the list is filled again. */
    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return itemAdStash.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return itemAdStash.getItemOrAd(position) instanceof Item ? VIEW_TYPE_ITEM : VIEW_TYPE_AD;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.itemView.setAlpha(loading ? 0.5f : 1f);
    }

    /** Shows stash (items and ads) from now on, as it is and as it changes. */
    @Override
    public void addAd(ItemAdStash stash) {
        this.itemAdStash = stash;
        this.loading = false;
        notifyDataSetChanged();
    }

    /** Redraws item, which the stash holds already, or the whole list when it doesn't. */
    @Override
    public void addItem(Item item) {
        int position = itemAdStash.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        itemAdStash.clear();
        notifyDataSetChanged();
    }

    /** The list was narrowed around query (the id of an item taken out of the stash): it redraws. */
    @Override
    public void setQuery(String query) {
        notifyDataSetChanged();
    }
}
