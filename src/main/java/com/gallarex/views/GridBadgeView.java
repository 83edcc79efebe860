package com.gallarex.views;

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
 * The corner badge of an item in a grid or list: "Sold" for a sold item, "Wanted" for a post
 * looking for something, each on its own colour; other items show no badge.
 */
public class GridBadgeView extends AppCompatTextView {

    public GridBadgeView(Context context) {
        super(context);
    }

    public GridBadgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows item's badge, or hides the view when it has none. */
    public void setItem(@Nullable Item item) {
        if (item != null && item.isSold()) {
            show(R.string.badge_sold, R.color.badge_sold_background);
        } else if (item != null && item.isLookingFor()) {
            show(R.string.badge_wanted, R.color.badge_wanted_background);
        } else {
            setVisibility(View.GONE);
        }
    }

    private void show(int textRes, int colorRes) {
        setText(textRes);
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        // The badge colours are dark.
        setTextColor(Color.WHITE);
        setVisibility(View.VISIBLE);
    }
}
