/*
 * Lays out items as cards, with an optional ad slot and an always-present trailing see-more card,
 * and forwards taps to a Callback. The ad view is created and loaded once in the constructor.
 * Whether it exists decides both the item count and how adapter positions map to list indexes. The
 * owner must forward pause, resume and destroy to the ad view. Each card binds its title, price,
 * image and watch toggle from its Item.
 */
package com.gallarex.item.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.databinding.RelatedItemBinding;
import com.renlarex.hipyard.item.ItemFormatter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.gallarex.ads.view.BannerAdViewHolder;
import com.gallarex.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal strip of items related to the one shown: a card per item with a watch toggle, a
 * banner ad after the second card when an ad request is given, and a "see more" card that opens
 * the item's category.
 */
public class RelatedItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What a tap in the strip asks for. */
    public interface Callback {
        void onItemFavoriteClicked(Item item);

        void onSeeMoreClicked();

        void onItemClicked(Item item);
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_SEE_MORE = 2;
    /** The ad goes after this many cards. */
    private static final int AD_POSITION = 2;

    private final Activity activity;
    private final List<Item> items = new ArrayList<>();
    private final Callback callback;
    private AdManagerAdView adView;

    public RelatedItemsAdapter(Activity activity, List items, @Nullable AdManagerAdRequest adRequest,
                               Callback callback) {
        this.activity = activity;
        // Each element is cast to Item, so any other element type throws ClassCastException here.
        for (Object item : items) {
            this.items.add((Item) item);
        }
        this.callback = callback;
        // The ad is made only when a request is given and there are at least two items, so two
        // cards always come before it.
        if (adRequest != null && this.items.size() >= AD_POSITION) {
            adView = new AdManagerAdView(activity);
            adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_idp_related));
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            adView.loadAd(adRequest);
        }
    }

    /** Redraws the cards, after an item's watch state changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            // Nulling also drops the ad slot from getItemCount and getItemViewType.
            adView = null;
        }
    }

    @Override
    public int getItemCount() {
        // Items, plus one for the ad if present, plus one for see-more: 5 items with an ad give 7
        // positions, and 6 without.
        return items.size() + (adView != null ? 1 : 0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // See-more is checked first, so it stays last even with exactly two items and an ad: 4
        // positions, the ad at 2 and see-more at 3.
        if (position == getItemCount() - 1) {
            return TYPE_SEE_MORE;
        }
        if (adView != null && position == AD_POSITION) {
            return TYPE_AD;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_AD:
                return new BannerAdViewHolder(inflater.inflate(R.layout.banner_ad_adapter, parent, false));
            case TYPE_SEE_MORE:
                View seeMore = inflater.inflate(R.layout.related_item_see_more, parent, false);
                seeMore.setOnClickListener(v -> callback.onSeeMoreClicked());
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The
                // click listener is set once here because see-more carries no per-position data.
                return new RecyclerView.ViewHolder(seeMore) {
                };
            default:
                return new RelatedItemViewHolder(RelatedItemBinding.inflate(inflater, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerAdViewHolder) {
            ((BannerAdViewHolder) holder).bind(adView);
        } else if (holder instanceof RelatedItemViewHolder) {
            // Positions after the ad shift back by one. With an ad and 5 items, position 3 binds
            // item 2, position 5 binds item 4, and position 6 is see-more.
            int index = adView != null && position > AD_POSITION ? position - 1 : position;
            ((RelatedItemViewHolder) holder).bind(items.get(index));
        }
    }

    private class RelatedItemViewHolder extends RecyclerView.ViewHolder {
        private final RelatedItemBinding binding;

        RelatedItemViewHolder(RelatedItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(final Item item) {
            binding.itemTitle.setText(item.getTitle());
            binding.itemPrice.setText(ItemFormatter.formatPrice(item));
            int size = activity.getResources().getDimensionPixelSize(R.dimen.related_item_image_size);
            // The same pixel size is asked for in both dimensions. Without an image group the url
            // is null, and Glide then shows the placeholder.
            String url = item.getImageGroup() != null ? item.getImageGroup().findOptimalImageUrl(size, size) : null;
            Glide.with(binding.itemImage).load(url).centerCrop()
                    .placeholder(R.drawable.ic_image_placeholder_small).into(binding.itemImage);
            // The toggle is hidden for items that can't be followed. Its selected state and its
            // icon both follow isFollowing.
            binding.itemFollow.setVisibility(item.canBeFollowed() ? View.VISIBLE : View.GONE);
            binding.itemFollow.setSelected(item.isFollowing());
            binding.itemFollow.setImageResource(item.isFollowing() ? R.drawable.ic_watch_on : R.drawable.ic_watch_off);
            // Listeners are reset on every bind because holders are reused across positions, so
            // each tap reaches the item currently shown.
            binding.itemFollow.setOnClickListener(v -> callback.onItemFavoriteClicked(item));
            binding.getRoot().setOnClickListener(v -> callback.onItemClicked(item));
        }
    }
}
