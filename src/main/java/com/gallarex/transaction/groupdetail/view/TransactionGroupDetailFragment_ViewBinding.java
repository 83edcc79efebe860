/*
 * Connects the fragment's annotated fields and its click handler to views found in a given root
 * view, and clears them again on unbind. The constructor looks up each view by id with the
 * required-view helpers, which fail when a view is missing or of the wrong type, and keeps the
 * mark-sold button so its listener can be removed later.
 */
package com.gallarex.transaction.groupdetail.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class TransactionGroupDetailFragment_ViewBinding implements Unbinder {
    private TransactionGroupDetailFragment target;

    private View markItemsCartSoldView;

    public TransactionGroupDetailFragment_ViewBinding(final TransactionGroupDetailFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.paymentDetailsTotalPrice = Utils.findRequiredViewAsType(source, R.id.payment_details_total_price, "field 'paymentDetailsTotalPrice'", TextView.class);
        target.paymentDetails = Utils.findRequiredView(source, R.id.payment_details, "field 'paymentDetails'");
        View view;
        // The button is stored in the field and gets a debouncing click listener that calls
        // markItemsAsSold, so rapid repeated taps are filtered.
        target.markItemsCartSold = Utils.castView(view = Utils.findRequiredView(source, R.id.mark_items_cart_sold, "field 'markItemsCartSold' and method 'markItemsAsSold'"), R.id.mark_items_cart_sold, "field 'markItemsCartSold'", Button.class);
        markItemsCartSoldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.markItemsAsSold();
            }
        });
    }

    @Override
    public void unbind() {
        TransactionGroupDetailFragment target = this.target;
        // A second unbind throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recyclerView = null;
        target.paymentDetailsTotalPrice = null;
        target.paymentDetails = null;
        target.markItemsCartSold = null;

        // The listener is removed so the button no longer refers back to the fragment.
        markItemsCartSoldView.setOnClickListener(null);
        markItemsCartSoldView = null;

    }
}
