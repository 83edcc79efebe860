/*
 * Assigns the holder's avatar and three text fields from ids looked up in the row view. Any id
 * that is missing or of the wrong type fails with a message naming the field. unbind releases the
 * target and sets all four fields back to null.
 */
package com.gallarex.transaction.grouplist.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class TransactionGroupViewHolder_ViewBinding implements Unbinder {
  private TransactionGroupViewHolder target;

  public TransactionGroupViewHolder_ViewBinding(TransactionGroupViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.text1, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.text2, "field 'description'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.text3, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    TransactionGroupViewHolder target = this.target;
    // Calling unbind twice throws. The target is cleared first so the next call sees null and
    // detects the repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.date = null;
  }
}
