/*
 * Binds the fab_add_item view of a SearchResultItemsFragment so that a click calls its onFabClick,
 * and unbind later detaches that listener and drops both references.
 */
package com.gallarex.search.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarex.R;

public final class SearchResultItemsFragment_ViewBinding implements Unbinder {
  private SearchResultItemsFragment target;

  private View view2131362344;

  public SearchResultItemsFragment_ViewBinding(final SearchResultItemsFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the source layout lacks this id, and names onFabClick in its
    // message.
    view = Utils.findRequiredView(source, R.id.fab_add_item, "method 'onFabClick'");
    view2131362344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362344.setOnClickListener(null);
    view2131362344 = null;
  }
}
