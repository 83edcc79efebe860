/*
 * Feed header for admin tips that reuses the item carousel. It inflates its own layout, hands the
 * listener to the carousel base class, sets the badge text, and passes "view more" clicks to the
 * listener.
 */
package com.gallarex.feed.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renlarex.hipyard.R;
import com.gallarex.util.UserBadgeUtil;

public class AdminTipsViewHolder extends ItemsCarouselViewHolder {

    public interface Listener extends ItemsCarouselViewHolder.Listener {

        void onViewMoreClicked();
    }

    @BindView(R.id.admin_tips_icon)
    TextView adminTipsIcon;

    @BindView(R.id.admin_tips_view_more)
    TextView viewMoreAction;

    private final Listener listener;

    public AdminTipsViewHolder(ViewGroup parent, Listener listener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_admin_tips_header, parent, false), listener);
        // adminTipsIcon is read straight after super(...), so the views must already be bound when
        // the base constructor returns.
        adminTipsIcon.setText(UserBadgeUtil.getAdminBadge());
        this.listener = listener;
    }

    /**
     * Wired by AdminTipsViewHolder_ViewBinding through a debouncing click listener.
     */
    @OnClick(R.id.admin_tips_view_more)
    public void onViewMoreClick() {
        listener.onViewMoreClicked();
    }
}
