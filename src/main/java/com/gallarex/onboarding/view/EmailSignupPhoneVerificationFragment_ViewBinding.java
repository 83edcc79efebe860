/*
 * Binds the phone verification step to its fragment. This covers number entry (country code and
 * number), code entry (code, target number, edit and resend links), a warning, an error text and
 * four click targets. Each click reaches the fragment through a debouncing listener. unbind clears
 * the thirteen view fields and the four listeners, and may run only once.
 */
package com.gallarex.onboarding.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class EmailSignupPhoneVerificationFragment_ViewBinding
    implements Unbinder {
  private EmailSignupPhoneVerificationFragment target;

  /**
   * The four click views are held here so unbind can remove their listeners. Of these, only the
   * next button also has a fragment field.
   */
  private View nextButtonView;

  private View resendCodeView;

  private View editNumberView;

  private View signupFacebookView;

  public EmailSignupPhoneVerificationFragment_ViewBinding(
      final EmailSignupPhoneVerificationFragment target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.phone_verification_container, "field 'container'");
    // Number entry and code entry each have their own container view, so the fragment can address
    // the two parts separately.
    target.phoneNumberContainer = Utils.findRequiredView(source, R.id.phone_verification_number_container, "field 'phoneNumberContainer'");
    target.countryCodeLayout = Utils.findRequiredViewAsType(source, R.id.phone_verification_country_code_layout, "field 'countryCodeLayout'", TextInputLayout.class);
    target.countryCode = Utils.findRequiredViewAsType(source, R.id.phone_verification_country_code, "field 'countryCode'", TextInputEditText.class);
    target.phoneNumberLayout = Utils.findRequiredViewAsType(source, R.id.phone_verification_number_layout, "field 'phoneNumberLayout'", TextInputLayout.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_verification_number, "field 'phoneNumber'", TextInputEditText.class);
    // phoneNumberError is a plain TextView rather than a TextInputLayout error, so the number's
    // error text sits outside the two input layouts.
    target.phoneNumberError = Utils.findRequiredViewAsType(source, R.id.phone_verification_number_error, "field 'phoneNumberError'", TextView.class);
    target.verificationCodeContainer = Utils.findRequiredView(source, R.id.phone_verification_enter_code_container, "field 'verificationCodeContainer'");
    target.verificationCodeLayout = Utils.findRequiredViewAsType(source, R.id.phone_verification_enter_code_layout, "field 'verificationCodeLayout'", TextInputLayout.class);
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.phone_verification_enter_code, "field 'verificationCode'", TextInputEditText.class);
    target.verificationCodePhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_verification_enter_code_description_number, "field 'verificationCodePhoneNumber'", TextView.class);
    // One lookup gives both nextBtn and the click target; castView throws unless the view is a
    // Button.
    nextButtonView = Utils.findRequiredView(source, R.id.phone_verification_next_btn, "field 'nextBtn' and method 'onNextButtonClicked'");
    target.nextBtn = Utils.castView(nextButtonView, R.id.phone_verification_next_btn, "field 'nextBtn'", Button.class);
    // The handler calls the fragment captured at bind time. After unbind the listener is removed,
    // so it is never called on a cleared fragment.
    nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextButtonClicked();
      }
    });
    target.verificationWarning = Utils.findRequiredViewAsType(source, R.id.phone_verification_warning, "field 'verificationWarning'", TextView.class);
    signupFacebookView = Utils.findRequiredView(source, R.id.phone_verification_signup_facebook, "method 'onSignupWithFacebookClicked'");
    signupFacebookView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignupWithFacebookClicked();
      }
    });
    // Edit-number and resend-code belong to the code entry part and call their own fragment
    // handlers; neither has a field.
    editNumberView = Utils.findRequiredView(source, R.id.phone_verification_enter_code_edit_number, "method 'onEditNumberClicked'");
    editNumberView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditNumberClicked();
      }
    });
    resendCodeView = Utils.findRequiredView(source, R.id.phone_verification_enter_code_resend_code, "method 'onResendCodeClicked'");
    resendCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResendCodeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EmailSignupPhoneVerificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat unbind throw before any field is touched.
    this.target = null;

    target.container = null;
    target.phoneNumberContainer = null;
    target.countryCodeLayout = null;
    target.countryCode = null;
    target.phoneNumberLayout = null;
    target.phoneNumber = null;
    target.phoneNumberError = null;
    target.verificationCodeContainer = null;
    target.verificationCodeLayout = null;
    target.verificationCode = null;
    target.verificationCodePhoneNumber = null;
    target.nextBtn = null;
    target.verificationWarning = null;

    // Listeners come off after the fields are nulled, and each click view reference is then
    // dropped as well.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    signupFacebookView.setOnClickListener(null);
    signupFacebookView = null;
    editNumberView.setOnClickListener(null);
    editNumberView = null;
    resendCodeView.setOnClickListener(null);
    resendCodeView = null;
  }
}
