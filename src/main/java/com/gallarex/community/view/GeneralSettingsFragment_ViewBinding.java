/*
 * Binds GeneralSettingsFragment's three text fields from the given root view and clears them on
 * unbind. A missing id or wrong view type fails in the constructor.
 */
package com.gallarex.community.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class GeneralSettingsFragment_ViewBinding implements Unbinder {
  private GeneralSettingsFragment target;

  public GeneralSettingsFragment_ViewBinding(GeneralSettingsFragment target, View source) {
    this.target = target;

    target.textPrejoin = Utils.findRequiredViewAsType(source, R.id.text_prejoin_tagline, "field 'textPrejoin'", EditText.class);
    target.textAbout = Utils.findRequiredViewAsType(source, R.id.text_about, "field 'textAbout'", EditText.class);
    target.textRules = Utils.findRequiredViewAsType(source, R.id.text_rules, "field 'textRules'", EditText.class);
  }

  @Override
  public void unbind() {
    GeneralSettingsFragment target = this.target;
    // Calling unbind again throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textPrejoin = null;
    target.textAbout = null;
    target.textRules = null;
  }
}
