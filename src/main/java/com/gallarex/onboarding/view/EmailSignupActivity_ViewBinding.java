/*
 * Binds EmailSignupActivity's fragment container to its field and clears it on unbind, which may
 * run only once.
 */
package com.gallarex.onboarding.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class EmailSignupActivity_ViewBinding implements Unbinder {
  private EmailSignupActivity target;

  public EmailSignupActivity_ViewBinding(EmailSignupActivity target) {
    // The window's decor view is the search root, so the id is found anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public EmailSignupActivity_ViewBinding(EmailSignupActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.activity_fragment, "field 'container'");
  }

  @Override
  public void unbind() {
    EmailSignupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
