package com.gallarex.feed.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The list's quick-return behaviour: once the user has scrolled a few rows down, scrolling back
 * up slides the "back to top" button in from the top edge, and scrolling down or reaching the top
 * slides it away again. The floating buttons, when given, slide out while the list moves down and
 * come back when it moves up.
 */
public class FeedScrollListener extends RecyclerView.OnScrollListener {

    /** The button shows only once the first visible row is further down than this. */
    static final int SHOW_AFTER_POSITION = 6;
    private static final long ANIMATION_MS = 200L;

    private final View quickReturnView;
    private final int margin;
    private final SwipeRefreshLayout swipeRefreshLayout;
    @Nullable
    private final View fabContainer;
    private boolean quickReturnShown;
    private boolean fabsHidden;

    /**
     * @param quickReturnView the "back to top" button, laid out at the top edge and hidden above it
     * @param margin          how far below the top edge the button rests when shown, in pixels
     */
    public FeedScrollListener(View quickReturnView, int margin, SwipeRefreshLayout swipeRefreshLayout) {
        this(quickReturnView, margin, swipeRefreshLayout, null);
    }

    public FeedScrollListener(View quickReturnView, int margin, SwipeRefreshLayout swipeRefreshLayout,
                              @Nullable View fabContainer) {
        this.quickReturnView = quickReturnView;
        this.margin = margin;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.fabContainer = fabContainer;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy == 0) {
            return;
        }
        int firstVisible = firstVisiblePosition(recyclerView);
        if (dy < 0 && firstVisible > SHOW_AFTER_POSITION && !swipeRefreshLayout.isRefreshing()) {
            showQuickReturn();
        } else if (dy > 0 || firstVisible <= SHOW_AFTER_POSITION) {
            hideQuickReturn();
        }
        if (fabContainer != null) {
            if (dy > 0) {
                hideFabs();
            } else {
                showFabs();
            }
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisiblePosition(recyclerView) <= 0) {
            hideQuickReturn();
            showFabs();
        }
    }

    public boolean isQuickReturnShown() {
        return quickReturnShown;
    }

    private void showQuickReturn() {
        if (!quickReturnShown) {
            quickReturnShown = true;
            quickReturnView.animate().cancel();
            quickReturnView.animate().translationY(margin).setDuration(ANIMATION_MS);
        }
    }

    private void hideQuickReturn() {
        if (quickReturnShown) {
            quickReturnShown = false;
            quickReturnView.animate().cancel();
            quickReturnView.animate().translationY(-(quickReturnView.getHeight() + margin))
                    .setDuration(ANIMATION_MS);
        }
    }

    private void showFabs() {
        if (fabContainer != null && fabsHidden) {
            fabsHidden = false;
            fabContainer.animate().cancel();
            fabContainer.animate().translationY(0).setDuration(ANIMATION_MS);
        }
    }

    private void hideFabs() {
        if (fabContainer != null && !fabsHidden) {
            fabsHidden = true;
            fabContainer.animate().cancel();
            fabContainer.animate().translationY(fabContainer.getHeight() + margin).setDuration(ANIMATION_MS);
        }
    }

    private static int firstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return RecyclerView.NO_POSITION;
    }
}
