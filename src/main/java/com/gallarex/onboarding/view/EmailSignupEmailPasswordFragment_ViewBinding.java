/*
 * Binds the email and password step's fields, layouts and two buttons to the fragment, and routes
 * button clicks to its handlers through debouncing listeners. unbind nulls every field and
 * detaches both listeners, and a second call throws.
 */
package com.gallarex.onboarding.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class EmailSignupEmailPasswordFragment_ViewBinding
    implements Unbinder {
  private EmailSignupEmailPasswordFragment target;

  /**
   * The click views are kept here so unbind can remove their listeners. signupFacebookView has no
   * field in the fragment and is held only here.
   */
  private View nextButtonView;

  private View signupFacebookView;

  public EmailSignupEmailPasswordFragment_ViewBinding(
      final EmailSignupEmailPasswordFragment target,
      View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.email_password_container, "field 'container'");
    // findRequiredViewAsType also checks the view's class and throws if the layout holds another
    // type at that id.
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_password_email_layout, "field 'emailLayout'", TextInputLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email_password_email, "field 'email'", TextInputEditText.class);
    target.emailConfirmationLayout = Utils.findRequiredViewAsType(source, R.id.email_confirmation_layout, "field 'emailConfirmationLayout'", TextInputLayout.class);
    target.emailConfirmation = Utils.findRequiredViewAsType(source, R.id.email_confirmation_text, "field 'emailConfirmation'", TextInputEditText.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.email_password_password_layout, "field 'passwordLayout'", TextInputLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.email_password_password, "field 'password'", TextInputEditText.class);
    // One lookup serves both the nextBtn field and the click handler; castView then checks that
    // the view is a Button.
    nextButtonView = Utils.findRequiredView(source, R.id.email_password_next_btn, "field 'nextBtn' and method 'onNextButtonClicked'");
    target.nextBtn = Utils.castView(nextButtonView, R.id.email_password_next_btn, "field 'nextBtn'", Button.class);
    // DebouncingOnClickListener ignores clicks that arrive before the first one has been handled
    // on the main thread, so a double tap calls onNextButtonClicked once.
    nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextButtonClicked();
      }
    });
    signupFacebookView = Utils.findRequiredView(source, R.id.email_password_signup_facebook, "method 'onSignupWithFacebookClicked'");
    signupFacebookView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignupWithFacebookClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EmailSignupEmailPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.emailLayout = null;
    target.email = null;
    target.emailConfirmationLayout = null;
    target.emailConfirmation = null;
    target.passwordLayout = null;
    target.password = null;
    target.nextBtn = null;

    // Listeners are cleared before the references are dropped; otherwise the buttons would keep
    // the fragment reachable.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    signupFacebookView.setOnClickListener(null);
    signupFacebookView = null;
  }
}
