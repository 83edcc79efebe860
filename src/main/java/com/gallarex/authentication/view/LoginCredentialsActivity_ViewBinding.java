/*
 * Connects LoginCredentialsActivity to its layout. The constructor looks up three fields and five
 * clickable views under a root view and wires each click to the matching @OnClick method; unbind
 * undoes this. Every lookup uses ButterKnife's required finders, so a missing id or a wrong type
 * fails at once, with the description string naming the field or method. The view references are
 * kept so that unbind can detach their listeners.
 */
package com.gallarex.authentication.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.google.android.material.textfield.TextInputEditText;

public class LoginCredentialsActivity_ViewBinding implements Unbinder {
  private LoginCredentialsActivity target;

  private View loginButton;
  private View facebookLoginButton;
  private View whyFacebookView;
  private View signupEmailView;
  private View forgotPasswordView;

  public LoginCredentialsActivity_ViewBinding(LoginCredentialsActivity target) {
    // The window's decor view is the root, so the whole window is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    LoginCredentialsActivity target = this.target;
    // The target field doubles as a flag, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be collected, and any use of them after unbind fails fast
    // with a NullPointerException.
    target.titleText = null;
    target.emailEditText = null;
    target.passwordEditText = null;

    loginButton.setOnClickListener(null);
    loginButton = null;
    facebookLoginButton.setOnClickListener(null);
    facebookLoginButton = null;
    whyFacebookView.setOnClickListener(null);
    whyFacebookView = null;
    signupEmailView.setOnClickListener(null);
    signupEmailView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
  }

  public LoginCredentialsActivity_ViewBinding(final LoginCredentialsActivity target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.authentication_title_text, "field 'titleText'", TextView.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.authentication_edit_text_email, "field 'emailEditText'", TextInputEditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.authentication_edit_text_password, "field 'passwordEditText'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.authentication_login_action, "method 'onLogin'");
    loginButton = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the current one, so a fast double tap on login reaches onLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.authentication_facebook_login_button, "method 'onFacebookLogin'");
    facebookLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.authentication_why_facebook, "method 'onWhyFacebookClicked'");
    whyFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWhyFacebookClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.authentication_signup_email, "method 'onSignupWithEmailClicked'");
    signupEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignupWithEmailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.authentication_forgot_password, "method 'onForgotLoginCredentials'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotLoginCredentials();
      }
    });
  }
}
