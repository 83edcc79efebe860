/*
 * Binds CategoryItemsFragment's view fields to views found by id in the source view. Every lookup
 * is required and fails when its view is absent. The add button's clicks go to onClickAddItem
 * through a debouncing listener. unbind nulls all of these fields, detaches the listener and drops
 * the fragment reference, so a second unbind throws.
 */
package com.gallarex.category.items.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.gallarex.help.view.CoachTip;

public class CategoryItemsFragment_ViewBinding implements Unbinder {
  private CategoryItemsFragment target;

  /**
   * Kept apart from the fragment's own field so unbind can still remove the listener after that
   * field is nulled.
   */
  private View addItemButtonView;

  public CategoryItemsFragment_ViewBinding(final CategoryItemsFragment target, View source) {
    this.target = target;

    View view;
    target.swipeToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.category_swipe_to_refresh_layout, "field 'swipeToRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.category_item_grid, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.activity_category_items_add_button, "field 'addItemButton' and method 'onClickAddItem'");
    target.addItemButton = view;
    addItemButtonView = view;
    // The debouncing listener filters out rapid repeated clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAddItem(clicked);
      }
    });
    target.retryOrEmptyText = Utils.findRequiredViewAsType(source, R.id.activity_category_items_retry_text, "field 'retryOrEmptyText'", TextView.class);
    target.followButton = Utils.findRequiredViewAsType(source, R.id.header_category_items_follow, "field 'followButton'", Button.class);
    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adContainerView'", FrameLayout.class);
    target.coachTipFollow = Utils.findRequiredViewAsType(source, R.id.coach_tip_follow, "field 'coachTipFollow'", CoachTip.class);
  }

  @Override
  public void unbind() {
    CategoryItemsFragment target = this.target;
    // The target is cleared at the start, so bindings can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeToRefreshLayout = null;
    target.recyclerView = null;
    target.addItemButton = null;
    target.retryOrEmptyText = null;
    target.followButton = null;
    target.adContainerView = null;
    target.coachTipFollow = null;

    // Removing the listener keeps the button from calling back into the fragment after unbinding.
    addItemButtonView.setOnClickListener(null);
    addItemButtonView = null;
  }
}
