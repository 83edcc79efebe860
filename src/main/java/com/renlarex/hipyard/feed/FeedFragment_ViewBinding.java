/*
 * Connects a FeedFragment to the views of its layout and detaches it again. The constructor looks
 * up every required view in source, stores it in a field of the fragment, and attaches debounced
 * click listeners that call the fragment's handler methods. The four clickable views are also kept
 * here so that unbind can remove their listeners. unbind then clears every fragment field it set.
 * It must be called at most once per instance and only after the constructor has completed.
 */
package com.renlarex.hipyard.feed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class FeedFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which also marks the binding as already cleared.
   */
  private FeedFragment target;

  /**
   * Kept only so unbind can remove this view's listener; the retry button needs the same treatment
   * but has no field on the fragment.
   */
  private View fabView;

  private View customizeFeedFabView;

  private View popularItemFabView;

  private View retryView;

  public FeedFragment_ViewBinding(final FeedFragment target, View source) {
    this.target = target;

    // Fails with the quoted description when the id is absent or the view has another type, so a
    // layout change surfaces here rather than later.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_feed_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_feed_adapter_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    // Looked up once as a plain View so the same reference serves both the cast field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.fab, "field 'floatingActionButton' and method 'onFabClick'");
    target.floatingActionButton = Utils.castView(view, R.id.fab, "field 'floatingActionButton'", ExtendedFloatingActionButton.class);
    fabView = view;
    // Wraps the click so rapid repeat taps do not reach onFabClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_customize_feed, "field 'customizeFeedFab' and method 'onCustomizeFeedFabClick'");
    target.customizeFeedFab = Utils.castView(view, R.id.fab_customize_feed, "field 'customizeFeedFab'", ExtendedFloatingActionButton.class);
    customizeFeedFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomizeFeedFabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_popular_items, "field 'popularItemFab' and method 'onPopularItemsFabClick'");
    target.popularItemFab = Utils.castView(view, R.id.fab_popular_items, "field 'popularItemFab'", ExtendedFloatingActionButton.class);
    popularItemFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPopularItemsFabClick();
      }
    });
    // Uses the same ids as NetworkFailureGraphicBinding, failure_message_and_type here and
    // network_failure_retry_btn below.
    target.failedLoadingText = Utils.findRequiredViewAsType(source, R.id.failure_message_and_type, "field 'failedLoadingText'", TextView.class);
    target.feedCommunityStatus = Utils.findRequiredViewAsType(source, R.id.fragment_feed_community_status, "field 'feedCommunityStatus'", TextView.class);
    target.retryContent = Utils.findRequiredViewAsType(source, R.id.fragment_feed_retry_content, "field 'retryContent'", LinearLayout.class);
    target.quickReturnView = Utils.findRequiredViewAsType(source, R.id.fragment_feed_go_back_to_top, "field 'quickReturnView'", Button.class);
    target.fabButtonsContainer = Utils.findRequiredViewAsType(source, R.id.fab_buttons_container, "field 'fabButtonsContainer'", RelativeLayout.class);
    // Bound only for its click: the fragment gets no field for this view, only retry is wired to
    // it.
    view = Utils.findRequiredView(source, R.id.network_failure_retry_btn, "method 'retry'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retry();
      }
    });
  }

  @Override
  public void unbind() {
    FeedFragment target = this.target;
    // A second unbind, or an unbind after the fields were cleared, fails here instead of touching
    // null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views, so the check above catches any later call.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.floatingActionButton = null;
    target.customizeFeedFab = null;
    target.popularItemFab = null;
    target.failedLoadingText = null;
    target.feedCommunityStatus = null;
    target.retryContent = null;
    target.quickReturnView = null;
    target.fabButtonsContainer = null;

    // Removing each listener drops the anonymous class that captured target, so the views no
    // longer keep the fragment reachable.
    fabView.setOnClickListener(null);
    fabView = null;
    customizeFeedFabView.setOnClickListener(null);
    customizeFeedFabView = null;
    popularItemFabView.setOnClickListener(null);
    popularItemFabView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
