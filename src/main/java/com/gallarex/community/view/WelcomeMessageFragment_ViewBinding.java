/*
 * Binds WelcomeMessageFragment's welcome text field and switch from the given root view and sets
 * both to null in unbind.
 */
package com.gallarex.community.view;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class WelcomeMessageFragment_ViewBinding implements Unbinder {
  private WelcomeMessageFragment target;

  public WelcomeMessageFragment_ViewBinding(WelcomeMessageFragment target, View source) {
    this.target = target;

    target.textWelcome = Utils.findRequiredViewAsType(source, R.id.text_welcome_message, "field 'textWelcome'", EditText.class);
    target.switchWelcome = Utils.findRequiredViewAsType(source, R.id.switch_welcome_message, "field 'switchWelcome'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    WelcomeMessageFragment target = this.target;
    // A repeated unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textWelcome = null;
    target.switchWelcome = null;
  }
}
