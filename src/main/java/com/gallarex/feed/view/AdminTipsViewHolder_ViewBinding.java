/*
 * Binds AdminTipsViewHolder's views on top of the carousel bindings. The super constructor binds
 * the carousel fields first; this class then binds the icon and the "view more" view and attaches
 * a debouncing click handler to it. unbind reverses the steps and calls the parent's unbind last.
 */
package com.gallarex.feed.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class AdminTipsViewHolder_ViewBinding extends ItemsCarouselViewHolder_ViewBinding {
  private AdminTipsViewHolder target;

  private View viewMoreView;

  public AdminTipsViewHolder_ViewBinding(final AdminTipsViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.adminTipsIcon = Utils.findRequiredViewAsType(source, R.id.admin_tips_icon, "field 'adminTipsIcon'", TextView.class);
    View view;
    // One lookup serves both the field and the click method, which is why the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.admin_tips_view_more, "field 'viewMoreAction' and method 'onViewMoreClick'");
    target.viewMoreAction = Utils.castView(view, R.id.admin_tips_view_more, "field 'viewMoreAction'", TextView.class);
    viewMoreView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread gets past the current
    // one, so a double tap calls onViewMoreClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewMoreClick();
      }
    });
  }

  @Override
  public void unbind() {
    AdminTipsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adminTipsIcon = null;
    target.viewMoreAction = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    viewMoreView.setOnClickListener(null);
    viewMoreView = null;

    // The parent clears the carousel fields after this class's own fields are cleared.
    super.unbind();
  }
}
