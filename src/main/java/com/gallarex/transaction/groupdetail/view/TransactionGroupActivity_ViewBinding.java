/*
 * Looks up the activity's required container view inside a root view and stores it on the
 * activity, then clears that field on unbind; the one-argument constructor uses the window's decor
 * view as that root.
 */
package com.gallarex.transaction.groupdetail.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class TransactionGroupActivity_ViewBinding implements Unbinder {
  private TransactionGroupActivity target;

  public TransactionGroupActivity_ViewBinding(TransactionGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TransactionGroupActivity_ViewBinding(TransactionGroupActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  public void unbind() {
    TransactionGroupActivity target = this.target;
    // Because target is nulled just below, a second unbind call fails here instead of clearing the
    // field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
