package com.renlarex.hipyard.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.gallarex.model.Item;
import com.renlarex.hipyard.R;

/**
 * The price tag over an item's pictures: the price, "Make an offer" for an item without one, or
 * "Sold" once it is sold, each on its own colour.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows item's tag; hides the badge for a null item. */
    public void setItem(@Nullable Item item) {
        if (item == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        int background;
        if (item.isSold()) {
            setText(R.string.badge_sold);
            background = R.color.badge_sold_background;
        } else if (item.isMakeAnOffer()) {
            setText(R.string.badge_make_offer);
            background = R.color.badge_offer_background;
        } else {
            setText(item.getPrice());
            background = R.color.badge_price_background;
        }
        setBackgroundColor(ContextCompat.getColor(getContext(), background));
        // The badge colours are dark.
        setTextColor(Color.WHITE);
    }
}
