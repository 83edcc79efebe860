/*
 * Renders one grid cell for a MaxsoldSale inside the shared feed grid layout. The constructor
 * restyles that layout once: it hides the follow, badge and bump views and shows the chip, branded
 * avatar and label. bind runs on each reuse and fills the title, location, end-time text, four
 * pictures and click handler. The end time comes from parseCloseTime, then DateUtil for relative
 * text, or the raw string when parsing fails; each picture slot goes through loadPicture.
 */
package com.gallarex.feed.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renlarex.hipyard.R;
import com.gallarex.model.response.MaxsoldPopularItem;
import com.gallarex.model.response.MaxsoldSale;
import com.gallarex.util.DateUtil;
import com.gallarex.util.HtmlUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ViewHolder for displaying Maxsold auction data in the feed.
 * Displays sale title, location, end time, and item images.
 */
public class MaxsoldFeedViewHolder extends RecyclerView.ViewHolder {

    /**
     * Receives the sale of the tapped cell.
     */
    public interface MaxsoldItemCallback {
        void onItemClicked(MaxsoldSale sale);
    }

    /**
     * Stored as the adapter's callback type; onItemClick assigns it to a MaxsoldItemCallback,
     * which compiles because the adapter callback is of that type.
     */
    private final FeedAdapter.FeedAdapterCallback callback;
    private final TextView titleView;
    private final TextView locationView;
    /**
     * Despite its name, it shows the auction end text, not a price.
     */
    private final TextView priceView;
    /**
     * The four slots are filled by index 0 to 3 in bind.
     */
    private final ImageView pictureView;
    private final ImageView pictureView2;
    private final ImageView pictureView3;
    private final ImageView pictureView4;

    public MaxsoldFeedViewHolder(View itemView, FeedAdapter.FeedAdapterCallback callback) {
        super(itemView);
        this.callback = callback;
        this.locationView = itemView.findViewById(R.id.grid_item_location);
        this.titleView = itemView.findViewById(R.id.grid_item_title);
        this.priceView = itemView.findViewById(R.id.grid_item_price);
        this.pictureView = itemView.findViewById(R.id.grid_item_picture);
        this.pictureView2 = itemView.findViewById(R.id.grid_item_picture_2);
        this.pictureView3 = itemView.findViewById(R.id.grid_item_picture_3);
        this.pictureView4 = itemView.findViewById(R.id.grid_item_picture_4);
        
        // Show the Maxsold chip
        View maxsoldChip = itemView.findViewById(R.id.grid_item_maxsold_chip);
        // Each optional view is null-checked so the same constructor works with layouts that leave
        // it out.
        if (maxsoldChip != null) {
            maxsoldChip.setVisibility(View.VISIBLE);
        }
        
        // Hide the follow button
        View followButton = itemView.findViewById(R.id.grid_item_follow);
        if (followButton != null) {
            // Completely hide the button by setting visibility to GONE
            followButton.setVisibility(View.GONE);
        }
        
        // Hide the badge and bump views
        View badgeView = itemView.findViewById(R.id.grid_item_badge);
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
        
        View bumpContainer = itemView.findViewById(R.id.grid_item_bump);
        if (bumpContainer != null) {
            bumpContainer.setVisibility(View.GONE);
        }
        
        // Show Maxsold branded avatar for auction items 
        View userAvatarView = itemView.findViewById(R.id.grid_item_user_avatar);
        if (userAvatarView != null) {
            userAvatarView.setVisibility(View.VISIBLE);
            // The instanceof checks let a non-image or non-text view with that id simply be made
            // visible.
            if (userAvatarView instanceof ImageView) {
                ImageView imageView = (ImageView) userAvatarView;
                imageView.setImageResource(R.drawable.maxsold_icon_foreground);
                imageView.setBackgroundResource(R.drawable.bg_maxsold_logo_badge_circle);
            }
        }
        
        // Show the Maxsold label in place of the user name
        View userNameView = itemView.findViewById(R.id.grid_item_user_name);
        if (userNameView != null) {
            userNameView.setVisibility(View.VISIBLE);
            if (userNameView instanceof TextView) {
                ((TextView) userNameView).setText(R.string.maxsold_chip_label);
            }
        }
    }

    /**
     * Chooses one URL per slot, preferring the popular item at the same index. Example: with two
     * popular items and four images, slots 0 and 1 use the popular images, and slots 2 and 3 use
     * images at indexes 2 and 3, not shifted. A popular item with an empty image at index 1 falls
     * back to images.get(1).
     */
    private void loadPicture(ImageView imageView, List<String> imageUrls, List<MaxsoldPopularItem> popularItems, int index) {
        if (imageView == null) return;
        
        String imageUrl = null;
        // Try to get image from popular items first
        if (popularItems != null && index < popularItems.size()) {
            MaxsoldPopularItem popularItem = popularItems.get(index);
            String popularImage = popularItem.getImage();
            if (popularImage != null && !popularImage.isEmpty()) {
                imageUrl = popularImage;
            }
        }
        
        // Fall back to general images if popular item image not available
        if (imageUrl == null) {
            // A null entry here still reaches the placeholder branch through the check below.
            if (imageUrls != null && index < imageUrls.size()) {
                imageUrl = imageUrls.get(index);
            }
        }
        
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(R.drawable.ic_image_placeholder_small)
                    .into(imageView);
        } else {
            // Use placeholder for empty slots
            Glide.with(imageView.getContext()).clear(imageView);
            imageView.setImageResource(R.drawable.ic_image_placeholder_small);
        }
    }

    public static MaxsoldFeedViewHolder create(ViewGroup parent, FeedAdapter.FeedAdapterCallback callback) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maxsold_sale_grid_item, parent, false);
        return new MaxsoldFeedViewHolder(view, callback);
    }

    private void onItemClick(MaxsoldSale maxsoldSale, View view) {
        MaxsoldItemCallback itemCallback = callback;
        // With no callback the tap is ignored.
        if (itemCallback != null) {
            itemCallback.onItemClicked(maxsoldSale);
        }
    }

    /**
     * Parse the auction close time from ISO 8601 format.
     */
    private Date parseCloseTime(String closeTimeStr) {
        // Null or empty input gives null, which bind treats like an unparsable value.
        if (closeTimeStr == null || closeTimeStr.isEmpty()) {
            return null;
        }
        try {
            // ISO 8601 format: yyyy-MM-dd'T'HH:mm:ss'Z'
            DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            // The quoted Z is only a literal, so the zone must be set here for the time to be read
            // as UTC.
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return isoFormat.parse(closeTimeStr);
        } catch (Exception e) {
            return null;
        }
    }

    public void bind(MaxsoldSale maxsoldSale) {
        // A null sale returns early and leaves the views as the last bind set them.
        if (maxsoldSale == null) {
            return;
        }

        String description;
        // If HtmlUtils throws, the sale's raw title is used instead.
        try {
            description = HtmlUtils.getMaxsoldSaleTitle(maxsoldSale);
        } catch (Exception e) {
            description = maxsoldSale.getTitle();
        }
        
        // Display the item title - use getSaleCardLabel for clean display
        String displayTitle = maxsoldSale.getSaleCardLabel(description);
        titleView.setText(displayTitle);
        
        // Display location with fallback handling
        String location = maxsoldSale.getLocation();
        // An empty string is set rather than skipping, so a recycled cell does not keep the
        // previous sale's location.
        if (location != null) {
            locationView.setText(location);
        } else {
            locationView.setText("");
        }
        
        // Display auction end time with relative time
        Date closeTime = parseCloseTime(maxsoldSale.getCloseTime());
        if (closeTime != null) {
            String relativeTime = DateUtil.getRelativeTimeString(closeTime);
            String auctionEndsText = itemView.getContext().getString(R.string.auction_ends_relative, relativeTime);
            priceView.setText(auctionEndsText);
            priceView.setVisibility(View.VISIBLE);
        } else {
            // Fallback to showing raw date if parsing fails
            String rawCloseTime = maxsoldSale.getCloseTime();
            // Unparsable but non-empty values are shown verbatim; only a missing value hides the
            // line.
            if (rawCloseTime != null && !rawCloseTime.isEmpty()) {
                String auctionEndsText = itemView.getContext().getString(R.string.auction_ends_time, rawCloseTime);
                priceView.setText(auctionEndsText);
                priceView.setVisibility(View.VISIBLE);
            } else {
                priceView.setVisibility(View.GONE);
            }
        }
        
        // Load item images (up to 4 including popular items)
        if ((maxsoldSale.getImages() != null && !maxsoldSale.getImages().isEmpty())
                || (maxsoldSale.getPopularItems() != null && !maxsoldSale.getPopularItems().isEmpty())) {
            // Load up to 4 images - check popular items first, then regular images
            loadPicture(pictureView, maxsoldSale.getImages(), maxsoldSale.getPopularItems(), 0);
            loadPicture(pictureView2, maxsoldSale.getImages(), maxsoldSale.getPopularItems(), 1);
            loadPicture(pictureView3, maxsoldSale.getImages(), maxsoldSale.getPopularItems(), 2);
            loadPicture(pictureView4, maxsoldSale.getImages(), maxsoldSale.getPopularItems(), 3);
        } else {
            // Use placeholder images for consistent layout
            Glide.with(pictureView.getContext()).clear(pictureView);
            Glide.with(pictureView2.getContext()).clear(pictureView2);
            Glide.with(pictureView3.getContext()).clear(pictureView3);
            Glide.with(pictureView4.getContext()).clear(pictureView4);
            pictureView.setImageResource(R.drawable.ic_image_placeholder_small);
            pictureView2.setImageResource(R.drawable.ic_image_placeholder_small);
            pictureView3.setImageResource(R.drawable.ic_image_placeholder_small);
            pictureView4.setImageResource(R.drawable.ic_image_placeholder_small);
        }
        
        // Forward clicks to the callback
        itemView.setOnClickListener(view -> onItemClick(maxsoldSale, view));
    }
}
