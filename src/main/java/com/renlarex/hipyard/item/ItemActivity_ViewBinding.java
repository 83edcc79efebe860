/*
 * Binds ItemActivity's pager field to the required view with id activity_item_view_pager, found
 * under the window's decor view unless another root is given. unbind() clears the field and the
 * held activity.
 */
package com.renlarex.hipyard.item;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class ItemActivity_ViewBinding implements Unbinder {
    private ItemActivity target;

    public ItemActivity_ViewBinding(ItemActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ItemActivity_ViewBinding(ItemActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.activity_item_view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ItemActivity target = this.target;
        // A second unbind() throws, since the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }
}
