/*
 * Wires the agree and cancel buttons of the willing-to-travel dialog to its onAgreeClicked and
 * onCancelClicked handlers through debounced click listeners, and stores no views on the dialog
 * itself.
 */
package com.gallarex.item.post.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class WillingToTravelDialogFragment_ViewBinding implements Unbinder {
  private WillingToTravelDialogFragment target;

  private View agreeButton;

  private View cancelButton;

  public WillingToTravelDialogFragment_ViewBinding(final WillingToTravelDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.willing_to_travel_agree_btn, "method 'onAgreeClicked'");
    agreeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.willing_to_travel_cancel_btn, "method 'onCancelClicked'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only the binding's own target reference is cleared, since no dialog fields were set; nulling
    // it first makes a second unbind throw.
    target = null;

    // Listeners are removed through the kept button views, because the dialog holds no reference
    // to them.
    agreeButton.setOnClickListener(null);
    agreeButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
