/*
 * Wires the OK button of a WhyFacebookDialogFragment so a click calls its onOkButtonClicked
 * through ButterKnife's DebouncingOnClickListener, and unbind removes that listener again.
 * okButton is kept only so unbind can reach the button; a second unbind throws.
 */
package com.gallarex.settings.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class WhyFacebookDialogFragment_ViewBinding implements Unbinder {
  private WhyFacebookDialogFragment target;

  private View okButton;

  public WhyFacebookDialogFragment_ViewBinding(final WhyFacebookDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_why_facebook_ok_button, "method 'onOkButtonClicked'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOkButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
