/*
 * Fills a horizontal container with one tile per item followed by a "see all" tile, or shows only
 * a progress bar while the list is null. Each tile reports taps on itself and on its watch toggle
 * to the callback, and the hide and don't-show-again actions also go through the callback.
 * Pictures load through Glide at the strip's tile size, falling back to a placeholder when the
 * item has no usable address.
 */
package com.gallarex.feed.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.gallarex.model.Item;
import com.renlarex.hipyard.R;

import java.util.List;

/**
 * The feed's popular-items strip: the community's most watched items in a row, each with a watch
 * toggle, then a "see all" tile. The member can hide the strip for now or for good.
 */
public class PopularItemsViewHolder extends RecyclerView.ViewHolder {

    public interface PopularItemsCallback {
        void onPopularItemClicked(Item item);

        /** The watch toggle of item. */
        void onPopularItemActionClicked(Item item);

        void onSeeAllPopularItemsClicked();

        /** Hide the strip for now. */
        void onPopularItemsDismissed();

        /** Never show the strip again; by default the same as hiding it. */
        default void onPopularItemsDisabled() {
            onPopularItemsDismissed();
        }
    }

    ProgressBar progressBar;
    LinearLayout itemContainer;

    /**
     * The click lambdas call it without a null check, so it is expected to be non-null.
     */
    private final PopularItemsCallback callback;

    public PopularItemsViewHolder(ViewGroup parent, PopularItemsCallback callback) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_popular_items, parent, false));
        this.callback = callback;
        ButterKnife.bind(this, itemView);
    }

    /** Shows items; null means they are still loading. */
    public void bind(@Nullable List<Item> items) {
        // Old tiles are cleared first so a rebind does not stack new tiles after them. In the
        // loading state this leaves only the progress bar.
        itemContainer.removeAllViews();
        if (items == null) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        progressBar.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (final Item item : items) {
            View tile = inflater.inflate(R.layout.feed_popular_item, itemContainer, false);
            ImageView image = tile.findViewById(R.id.feed_popular_item_image);
            TextView title = tile.findViewById(R.id.feed_popular_item_title);
            ImageView action = tile.findViewById(R.id.feed_popular_item_action);
            title.setText(item.getTitle());
            loadPicture(image, item);
            // The toggle starts from the item's isFollowing state.
            action.setSelected(item.isFollowing());
            action.setOnClickListener(v -> {
                // The toggle flips on screen before the callback runs, so the tap shows at once.
                // The Item itself is not changed here, so a later rebind with the same item shows
                // its isFollowing state again.
                v.setSelected(!v.isSelected());
                callback.onPopularItemActionClicked(item);
            });
            tile.setOnClickListener(v -> callback.onPopularItemClicked(item));
            itemContainer.addView(tile);
        }
        // The see-all tile is appended even for an empty list, which then shows that tile alone.
        View seeAll = inflater.inflate(R.layout.feed_popular_item_see_all, itemContainer, false);
        seeAll.setOnClickListener(v -> callback.onSeeAllPopularItemsClicked());
        itemContainer.addView(seeAll);
    }

    void onHideClick() {
        callback.onPopularItemsDismissed();
    }

    void onNotShowAgainClick() {
        callback.onPopularItemsDisabled();
    }

    private static void loadPicture(ImageView image, Item item) {
        // The same dimension is used for width and height, so the image is requested as a square
        // of that many pixels.
        int size = image.getResources().getDimensionPixelSize(R.dimen.feed_popular_item_size);
        // A missing image group, or no address returned for that size, falls through to the static
        // placeholder below.
        String url = item.getImageGroup() != null
                ? item.getImageGroup().findOptimalImageUrl(image, size, size) : null;
        if (url != null) {
            // The placeholder also shows while the download is in progress.
            Glide.with(image.getContext()).load(url).centerCrop()
                    .placeholder(R.drawable.ic_image_placeholder_small).into(image);
        } else {
            image.setImageResource(R.drawable.ic_image_placeholder_small);
        }
    }
}
