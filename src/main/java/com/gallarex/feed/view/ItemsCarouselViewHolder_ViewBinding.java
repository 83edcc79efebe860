/*
 * Binds ItemsCarouselViewHolder's pager and page indicator by id and clears them on unbind.
 * Subclass bindings such as AdminTipsViewHolder_ViewBinding call this constructor first and this
 * unbind last.
 */
package com.gallarex.feed.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.viewpagerindicator.CirclePageIndicator;

public class ItemsCarouselViewHolder_ViewBinding implements Unbinder {
  private ItemsCarouselViewHolder target;

  public ItemsCarouselViewHolder_ViewBinding(ItemsCarouselViewHolder target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.items_view_pager, "field 'viewPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.items_circle_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    ItemsCarouselViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pageIndicator = null;
  }
}
