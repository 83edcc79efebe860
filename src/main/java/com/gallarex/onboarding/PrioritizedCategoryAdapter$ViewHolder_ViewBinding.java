/*
 * Binds the five views of one category row to a PrioritizedCategoryAdapter.ViewHolder by id, and
 * releases them on unbind. The container is kept as a plain View, while the other four are checked
 * against their expected widget types.
 */
package com.gallarex.onboarding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class PrioritizedCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrioritizedCategoryAdapter.ViewHolder target;

  public PrioritizedCategoryAdapter$ViewHolder_ViewBinding(PrioritizedCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row layout, so the layout must contain all
    // five views.
    target.container = Utils.findRequiredView(source, R.id.prioritized_category_option_container, "field 'container'");
    target.categoryName = Utils.findRequiredViewAsType(source, R.id.category_option_text, "field 'categoryName'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.category_option_icon, "field 'icon'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.category_option_checkbox, "field 'checkBox'", CheckBox.class);
    target.childToggle = Utils.findRequiredViewAsType(source, R.id.child_toggle, "field 'childToggle'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrioritizedCategoryAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.categoryName = null;
    target.icon = null;
    target.checkBox = null;
    target.childToggle = null;
  }
}
