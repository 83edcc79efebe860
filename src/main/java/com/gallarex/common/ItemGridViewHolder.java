package com.gallarex.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.User;
import com.gallarex.views.GridBadgeView;
import com.renlarex.hipyard.R;

/**
 * One item in a grid of items (the grid_item layout): picture, title, price text, the item's
 * badge, optionally whether the user watches it, and optionally the poster's avatar and name. A tap
 * selects the item and a long press asks for its actions, through the callback.
 */
public class ItemGridViewHolder extends RecyclerView.ViewHolder {

    /** What a grid of items tells its screen. */
    public interface ItemGridCallback {
        /** The user tapped item. */
        void onItemSelected(Item item);

        /** The user long-pressed item; returns whether that was handled. */
        boolean onItemLongClick(Item item);

        /** The grid bound the row of the item at position in the stash. */
        void onPositionBound(int position);
    }

    /** The item shown; the adapter sets it with each bind. */
    public Item item;

    private final ItemGridCallback callback;

    private final ImageView pictureView;
    private final TextView titleView;
    private final TextView priceView;
    @Nullable
    private final ImageView userAvatarView;
    @Nullable
    private final TextView userNameView;
    @Nullable
    private final View followView;
    @Nullable
    private final GridBadgeView badgeView;
    @Nullable
    private final View bumpView;
    @Nullable
    private final View maxsoldChipView;
    @Nullable
    private final View maxsoldTimeLeftView;

    /**
     * @param itemAdStash the stash of items and ads the grid shows; the holder is given its item
     *                    with each bind and keeps no hold on the stash, which the adapter may swap
     */
    public ItemGridViewHolder(@NonNull View view, ItemAdStash itemAdStash, ItemGridCallback callback) {
        super(view);
        this.callback = callback;
        pictureView = view.findViewById(R.id.grid_item_picture);
        titleView = view.findViewById(R.id.grid_item_title);
        priceView = view.findViewById(R.id.grid_item_price);
        userAvatarView = view.findViewById(R.id.grid_item_user_avatar);
        userNameView = view.findViewById(R.id.grid_item_user_name);
        followView = view.findViewById(R.id.grid_item_follow);
        badgeView = view.findViewById(R.id.grid_item_badge);
        bumpView = view.findViewById(R.id.grid_item_bump);
        maxsoldChipView = view.findViewById(R.id.grid_item_maxsold_chip);
        maxsoldTimeLeftView = view.findViewById(R.id.grid_item_maxsold_bid_time_left);

        view.setOnClickListener(v -> {
            if (callback != null && item != null) {
                callback.onItemSelected(item);
            }
        });
        view.setOnLongClickListener(v -> callback != null && item != null && callback.onItemLongClick(item));
    }

    public void setItem(Item item) {
        this.item = item;
    }

    /**
     * Shows item.
     *
     * @param showFollowState whether to mark an item the user watches
     * @param priceText       the price line (a price, or what stands in for one)
     * @param showUser        whether to show the poster's avatar and userName
     */
    public void bind(Item item, boolean showFollowState, @Nullable CharSequence priceText, boolean showUser,
                     @Nullable CharSequence userName) {
        this.item = item;

        titleView.setText(item.getTitle());
        priceView.setText(priceText);
        priceView.setVisibility(priceText == null || priceText.length() == 0 ? View.GONE : View.VISIBLE);

        int size = itemView.getResources().getDimensionPixelSize(R.dimen.grid_item_picture_size);
        String pictureUrl = item.getImageGroup() != null
                ? item.getImageGroup().findOptimalImageUrl(pictureView, size, size)
                : null;
        if (pictureUrl != null) {
            Glide.with(pictureView.getContext())
                    .load(pictureUrl)
                    .centerCrop()
                    .placeholder(R.drawable.ic_image_placeholder_small)
                    .into(pictureView);
        } else {
            Glide.with(pictureView.getContext()).clear(pictureView);
            pictureView.setImageResource(R.drawable.ic_image_placeholder_small);
        }

        if (followView != null) {
            followView.setVisibility(showFollowState && item.isFollowing() ? View.VISIBLE : View.GONE);
        }
        if (badgeView != null) {
            badgeView.setItem(item);
        }
        if (bumpView != null) {
            bumpView.setVisibility(View.GONE);
        }
        if (maxsoldChipView != null) {
            maxsoldChipView.setVisibility(View.GONE);
        }
        if (maxsoldTimeLeftView != null) {
            maxsoldTimeLeftView.setVisibility(View.GONE);
        }

        User user = item.getUser();
        boolean userShown = showUser && user != null;
        if (userNameView != null) {
            userNameView.setVisibility(userShown ? View.VISIBLE : View.GONE);
            userNameView.setText(userShown ? userName : null);
        }
        if (userAvatarView != null) {
            userAvatarView.setVisibility(userShown ? View.VISIBLE : View.GONE);
            if (userShown) {
                int avatarSize = itemView.getResources().getDimensionPixelSize(R.dimen.grid_item_avatar_size);
                Glide.with(userAvatarView.getContext())
                        .load(user.getAvatarUrl(avatarSize))
                        .circleCrop()
                        .placeholder(R.drawable.ic_avatar_placeholder)
                        .into(userAvatarView);
            } else {
                Glide.with(userAvatarView.getContext()).clear(userAvatarView);
            }
        }
    }
}
