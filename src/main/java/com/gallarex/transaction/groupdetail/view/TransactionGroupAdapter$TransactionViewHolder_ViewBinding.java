/*
 * Binds the item holder's price EditText by id, throwing if it is missing or is not an EditText,
 * and clears it on unbind; the adapter attaches its text watcher and editor action listener to
 * this field once the holder is built.
 */
package com.gallarex.transaction.groupdetail.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class TransactionGroupAdapter$TransactionViewHolder_ViewBinding implements Unbinder {
  private TransactionGroupAdapter.TransactionViewHolder target;

  public TransactionGroupAdapter$TransactionViewHolder_ViewBinding(TransactionGroupAdapter.TransactionViewHolder target, View source) {
    this.target = target;

    target.priceEdit = Utils.findRequiredViewAsType(source, R.id.edit_price, "field 'priceEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    TransactionGroupAdapter.TransactionViewHolder target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceEdit = null;
  }
}
