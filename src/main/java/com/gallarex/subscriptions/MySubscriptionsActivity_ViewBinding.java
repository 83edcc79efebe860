/*
 * Binds MySubscriptionsActivity's recyclerView and manageSubscriptions fields to views found by
 * id, and clears them again through ButterKnife's Unbinder contract. After unbind, target is null,
 * so a second unbind call throws.
 */
package com.gallarex.subscriptions;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class MySubscriptionsActivity_ViewBinding implements Unbinder {
    private MySubscriptionsActivity target;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set.
     */
    public MySubscriptionsActivity_ViewBinding(MySubscriptionsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MySubscriptionsActivity_ViewBinding(MySubscriptionsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is of another type; the
        // quoted text names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_subscriptions_recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.manageSubscriptions = Utils.findRequiredViewAsType(source, R.id.button_manage_subscription, "field 'manageSubscriptions'", Button.class);
    }

    @Override
    public void unbind() {
        MySubscriptionsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.manageSubscriptions = null;
    }
}
