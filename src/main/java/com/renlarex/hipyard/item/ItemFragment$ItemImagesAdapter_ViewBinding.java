/*
 * Binds and releases the single image view of one ItemFragment image page. ButterKnife.bind on the
 * adapter runs this constructor, which stores R.id.feed_item_image on the adapter and fails if the
 * page lacks it. unbind clears that field and throws if called twice.
 */
package com.renlarex.hipyard.item;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class ItemFragment$ItemImagesAdapter_ViewBinding implements Unbinder {
  private ItemFragment.ItemImagesAdapter target;

  public ItemFragment$ItemImagesAdapter_ViewBinding(ItemFragment.ItemImagesAdapter target,
      View source) {
    this.target = target;

    target.mItemImage = Utils.findRequiredViewAsType(source, R.id.feed_item_image, "field 'mItemImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ItemFragment.ItemImagesAdapter target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mItemImage = null;
  }
}
