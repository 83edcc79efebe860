/*
 * Assigns TransactionItemView's view fields from ids looked up in a source view and wires the
 * delete button to onClickDelete. unbind undoes all of it. Each lookup fails with a message naming
 * the field if the id is missing or has the wrong type.
 */
package com.gallarex.transaction.groupdetail.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class TransactionItemView_ViewBinding implements Unbinder {
  private TransactionItemView target;

  private View deleteView;

  public TransactionItemView_ViewBinding(TransactionItemView target) {
    // With no separate source, the item view itself is searched, since it holds the inflated
    // layout.
    this(target, target);
  }

  public TransactionItemView_ViewBinding(final TransactionItemView target, View source) {
    this.target = target;

    target.mItemContainer = Utils.findRequiredView(source, R.id.transaction_group_container, "field 'mItemContainer'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onClickDelete'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageButton.class);
    // The delete view is kept so unbind can detach the click listener it sets below.
    deleteView = view;
    // A debouncing listener ignores clicks that follow too closely on one another, so one tap does
    // not report several deletes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
    target.mPriceEdit = Utils.findRequiredViewAsType(source, R.id.edit_price, "field 'mPriceEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    TransactionItemView target = this.target;
    // A second unbind throws; clearing target first is what lets the next call detect this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemContainer = null;
    target.mTitle = null;
    target.mImage = null;
    target.mDelete = null;
    target.mPrice = null;
    target.mPriceEdit = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
