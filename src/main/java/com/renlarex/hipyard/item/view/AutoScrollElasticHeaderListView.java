package com.renlarex.hipyard.item.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list for an item's page: a header (the item itself) followed by the rows of an
 * adapter (its comments). Unlike a ListView, the header and every row are real children from the
 * moment they are added, so the page's views can be found and bound at once. With auto-scroll on,
 * a change of the rows brings the last row into view.
 */
public class AutoScrollElasticHeaderListView extends ScrollView {

    private final LinearLayout content;
    private final List<View> headers = new ArrayList<>();
    private final List<View> rows = new ArrayList<>();
    private ListAdapter adapter;
    private boolean autoScrollEnabled;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildRows();
        }

        @Override
        public void onInvalidated() {
            rebuildRows();
        }
    };

    public AutoScrollElasticHeaderListView(Context context) {
        this(context, null);
    }

    public AutoScrollElasticHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setFillViewport(true);
    }

    /** Adds header above the rows, below any header added before it. */
    public void addHeaderView(View header) {
        content.addView(header, headers.size(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headers.add(header);
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    /** Shows adapter's rows under the headers and follows its changes. */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuildRows();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** With auto-scroll on, every change of the rows scrolls to the last one. */
    public void setAutoScrollEnabled(boolean enabled) {
        autoScrollEnabled = enabled;
        if (enabled) {
            scrollToEnd();
        }
    }

    /** Whether the list stretches when pulled past its ends. */
    public void setOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    /**
     * Scrolls to position, counting the first header as 0 and the rows after the headers.
     */
    public void scrollToComment(boolean smooth, int position) {
        int index = Math.max(0, Math.min(position, content.getChildCount() - 1));
        if (index >= content.getChildCount()) {
            return;
        }
        final View target = content.getChildAt(index);
        post(() -> {
            if (smooth) {
                smoothScrollTo(0, target.getTop());
            } else {
                scrollTo(0, target.getTop());
            }
        });
    }

    private void rebuildRows() {
        int count = adapter != null ? adapter.getCount() : 0;
        List<View> old = new ArrayList<>(rows);
        for (View row : rows) {
            content.removeView(row);
        }
        rows.clear();
        for (int i = 0; i < count; i++) {
            View convertView = i < old.size() ? old.get(i) : null;
            View row = adapter.getView(i, convertView, content);
            content.addView(row);
            rows.add(row);
        }
        if (autoScrollEnabled) {
            scrollToEnd();
        }
    }

    private void scrollToEnd() {
        post(() -> fullScroll(View.FOCUS_DOWN));
    }
}
