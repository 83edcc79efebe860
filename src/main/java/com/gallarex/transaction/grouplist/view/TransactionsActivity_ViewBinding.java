/*
 * Assigns the activity's tabs and pager fields from ids found in a source view. A missing or
 * wrongly typed id fails with a message naming the field. unbind sets both back to null.
 */
package com.gallarex.transaction.grouplist.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.google.android.material.tabs.TabLayout;

public class TransactionsActivity_ViewBinding implements Unbinder {
  private TransactionsActivity target;

  public TransactionsActivity_ViewBinding(TransactionsActivity target) {
    // By default the window's decor view is searched, which holds the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public TransactionsActivity_ViewBinding(TransactionsActivity target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TransactionsActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
  }
}
