/*
 * Connects the activity's annotated fields and click handlers to views in its layout, and releases
 * them on unbind. The one-argument constructor searches from the window's decor view. Each lookup
 * throws, naming the field or method, if the id is missing or has the wrong type. Taps on skip and
 * save go through DebouncingOnClickListener, which drops rapid repeat taps. Both clickable views
 * are kept in fields so unbind can remove their listeners.
 */
package com.gallarex.onboarding.view;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class PrioritizedCategoriesActivity_ViewBinding implements Unbinder {
  private PrioritizedCategoriesActivity target;

  private View view7f0a05cd;

  private View view7f0a0565;

  public PrioritizedCategoriesActivity_ViewBinding(PrioritizedCategoriesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrioritizedCategoriesActivity_ViewBinding(final PrioritizedCategoriesActivity target,
      View source) {
    this.target = target;

    View view;
    target.categoryListView = Utils.findRequiredViewAsType(source, R.id.prioritized_category_list, "field 'categoryListView'", ExpandableListView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'buttonContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.skip_btn, "method 'onClickSkip'");
    view7f0a05cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSkip(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'onSaveClicked'");
    view7f0a0565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PrioritizedCategoriesActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryListView = null;
    target.loading = null;
    target.buttonContainer = null;

    view7f0a05cd.setOnClickListener(null);
    view7f0a05cd = null;
    view7f0a0565.setOnClickListener(null);
    view7f0a0565 = null;
  }
}
