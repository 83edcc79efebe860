/*
 * Binds PopularItemsViewHolder's progress bar and item container, and wires the hide and
 * don't-show-again buttons to the holder's click methods with debouncing. The buttons get no
 * fields on the holder; the binding keeps them only to remove their listeners on unbind. Unlike
 * the admin tips binding, it stands alone rather than extending the carousel binding.
 */
package com.gallarex.feed.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class PopularItemsViewHolder_ViewBinding implements Unbinder {
  private PopularItemsViewHolder target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View hideView;

  private View notShowAgainView;

  public PopularItemsViewHolder_ViewBinding(final PopularItemsViewHolder target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.feed_popular_item_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.feed_popular_item_container, "field 'itemContainer'", LinearLayout.class);
    View view;
    // No field is bound for this button, so the error text names only the method.
    view = Utils.findRequiredView(source, R.id.btn_popular_items_hide, "method 'onHideClick'");
    hideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_popular_items_dont_show_again, "method 'onNotShowAgainClick'");
    notShowAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotShowAgainClick();
      }
    });
  }

  @Override
  public void unbind() {
    PopularItemsViewHolder target = this.target;
    // A second unbind throws, so bind and unbind must pair one to one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.itemContainer = null;

    // Clearing the listeners drops the anonymous classes' references to the holder.
    hideView.setOnClickListener(null);
    hideView = null;
    notShowAgainView.setOnClickListener(null);
    notShowAgainView = null;
  }
}
