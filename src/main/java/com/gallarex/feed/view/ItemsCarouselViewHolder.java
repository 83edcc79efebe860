/*
 * Presents a short list of items as a swipeable pager row with a dot indicator, and reports card
 * taps, the close button and the first non-empty bind to a Listener. The constructor wires the
 * pager to one private adapter and the indicator to the pager. After that, bind only refills the
 * adapter and refreshes the dots. One Listener reference is shared by the close button, each
 * page's click handler and bind. An optional page-change listener can be swapped at any time.
 */
package com.gallarex.feed.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallarex.model.Item;
import com.renlarex.hipyard.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed row that pages through a few items (the admins' tips), one card a page, with dots below.
 * Tapping a card, paging and closing the row go to the listener; the first bind counts as the
 * row being shown.
 */
public abstract class ItemsCarouselViewHolder extends RecyclerView.ViewHolder {

    /**
     * Implemented by the row's owner. The holder accepts a null listener, and each call site
     * checks for it before calling.
     */
    public interface Listener {
        /** The member closed the carousel. */
        void onAdminTipsDismissed();

        /** The member tapped the card at position. */
        void onAdminTipClicked(int position);

        /** The carousel was shown for the first time. */
        void onAdminTipsShown();
    }

    @BindView(R.id.items_view_pager)
    ViewPager viewPager;
    @BindView(R.id.items_circle_indicator)
    CirclePageIndicator pageIndicator;

    private final Listener listener;
    /**
     * A single adapter serves the holder for its whole life; bind replaces the adapter's contents,
     * never the adapter itself.
     */
    private final CarouselAdapter adapter = new CarouselAdapter();
    /**
     * Set on the first bind that has at least one item and never cleared, so onAdminTipsShown
     * fires at most once per holder. For example, bind(empty list) then bind(3 items) fires it on
     * the second call, and a third bind fires nothing.
     */
    private boolean shownReported;
    /**
     * Kept so the next setOnPageChangeListener call can remove it. ViewPager keeps a list of
     * listeners, so an old one that is not removed would keep receiving page events.
     */
    @Nullable
    private ViewPager.OnPageChangeListener pageChangeListener;

    protected ItemsCarouselViewHolder(View itemView, Listener listener) {
        super(itemView);
        // Fills viewPager and pageIndicator, so it must run before the two lines below use them.
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        viewPager.setAdapter(adapter);
        // The indicator takes its page count from the pager's adapter, which is why the adapter is
        // set first.
        pageIndicator.setViewPager(viewPager);
        // The close view is optional in the layout. When it is absent, no dismiss can be reported.
        View dismiss = itemView.findViewById(R.id.items_carousel_dismiss);
        if (dismiss != null) {
            dismiss.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onAdminTipsDismissed();
                }
            });
        }
    }

    /** Shows items, one page each. */
    public void bind(List<Item> items) {
        adapter.setItems(items);
        // The indicator redraws its dots for the new page count.
        pageIndicator.notifyDataSetChanged();
        // items must be non-null, because isEmpty() is called on it.
        if (!shownReported && listener != null && !items.isEmpty()) {
            shownReported = true;
            listener.onAdminTipsShown();
        }
    }

    /** Tells pageListener which page the member moved to; replaces the earlier one. */
    public void setOnPageChangeListener(@Nullable ViewPager.OnPageChangeListener pageListener) {
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = pageListener;
        if (pageListener != null) {
            viewPager.addOnPageChangeListener(pageListener);
        }
    }

    /**
     * Each page is inflated fresh when the pager asks for it, and removed in destroyItem; no page
     * views are reused.
     */
    private class CarouselAdapter extends PagerAdapter {
        private final List<Item> items = new ArrayList<>();

        /**
         * Copies newItems into the adapter's own list, so later changes to the caller's list do
         * not alter the pages until the next bind.
         */
        void setItems(List<Item> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View page = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.feed_carousel_page, container, false);
            Item item = items.get(position);
            TextView title = page.findViewById(R.id.feed_carousel_page_title);
            TextView description = page.findViewById(R.id.feed_carousel_page_description);
            title.setText(item.getTitle());
            // A null or empty title is hidden, so the description moves up instead of leaving a
            // blank line.
            title.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
            description.setText(item.getDescription());
            // The position is captured when the page is built. For example, tapping the third card
            // reports 2.
            page.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdminTipClicked(position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
            // Without it, a rebind with the same number of items would keep showing the old cards.
            return POSITION_NONE;
        }
    }
}
