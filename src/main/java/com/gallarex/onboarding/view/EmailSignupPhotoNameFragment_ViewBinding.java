/*
 * Built with the fragment and its root view. It looks up each required view, writes it into the
 * fragment's field and installs debounced click listeners that call back into the fragment. unbind
 * removes those listeners and drops the references kept for that purpose. It may run only once,
 * because a second call finds target already null and throws.
 */
package com.gallarex.onboarding.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds the photo-and-name step's photo, name fields and next button. It routes the next,
 * Facebook and photo taps (on the photo and on both photo buttons) to the fragment.
 */
public final class EmailSignupPhotoNameFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private EmailSignupPhotoNameFragment target;

  /**
   * The clickable views are kept so that unbind can take their listeners off.
   */
  private View nextButtonView;

  private View signupFacebookView;

  private View photoView;

  private View photoAddView;

  private View photoEditView;

  public EmailSignupPhotoNameFragment_ViewBinding(final EmailSignupPhotoNameFragment target,
      View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.photo_name_container, "field 'container'");
    // The description names the field and the method and appears in the failure raised when the id
    // is missing from the layout.
    photoView = Utils.findRequiredView(source, R.id.photo_name_photo, "field 'profilePhoto' and method 'onChangeProfilePhotoClicked'");
    // castView checks that the view found is an ImageView before it goes into the field.
    target.profilePhoto = Utils.castView(photoView, R.id.photo_name_photo, "field 'profilePhoto'", ImageView.class);
    photoAddView = Utils.findRequiredView(source, R.id.photo_name_photo_add, "field 'profilePhotoAdd' and method 'onChangeProfilePhotoClicked'");
    target.profilePhotoAdd = Utils.castView(photoAddView, R.id.photo_name_photo_add, "field 'profilePhotoAdd'", Button.class);
    photoEditView = Utils.findRequiredView(source, R.id.photo_name_photo_edit, "field 'profilePhotoEdit' and method 'onChangeProfilePhotoClicked'");
    target.profilePhotoEdit = Utils.castView(photoEditView, R.id.photo_name_photo_edit, "field 'profilePhotoEdit'", ImageButton.class);
    target.firstNameLayout = Utils.findRequiredViewAsType(source, R.id.photo_name_first_name_layout, "field 'firstNameLayout'", TextInputLayout.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.photo_name_first_name, "field 'firstName'", TextInputEditText.class);
    target.lastNameLayout = Utils.findRequiredViewAsType(source, R.id.photo_name_last_name_layout, "field 'lastNameLayout'", TextInputLayout.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.photo_name_last_name, "field 'lastName'", TextInputEditText.class);
    nextButtonView = Utils.findRequiredView(source, R.id.photo_name_next_btn, "field 'nextBtn' and method 'onNextClicked'");
    target.nextBtn = Utils.castView(nextButtonView, R.id.photo_name_next_btn, "field 'nextBtn'", Button.class);
    // This view goes into no fragment field; it is looked up only so its click can be routed.
    signupFacebookView = Utils.findRequiredView(source, R.id.photo_name_signup_facebook, "method 'onSignupWithFacebookClicked'");

    // One listener serves all three photo views, so the photo, the add button and the edit button
    // all call onChangeProfilePhotoClicked.
    DebouncingOnClickListener photoClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeProfilePhotoClicked();
      }
    };
    // DebouncingOnClickListener drops a click that comes before an earlier one has been handled,
    // which stops a double tap from opening two pickers.
    photoView.setOnClickListener(photoClick);
    photoAddView.setOnClickListener(photoClick);
    photoEditView.setOnClickListener(photoClick);
    nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    signupFacebookView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignupWithFacebookClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EmailSignupPhotoNameFragment target = this.target;
    // Reached on a second unbind, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are lateinit on the Kotlin side; the views stay until the fragment's view goes.
    photoView.setOnClickListener(null);
    photoView = null;
    photoAddView.setOnClickListener(null);
    photoAddView = null;
    photoEditView.setOnClickListener(null);
    photoEditView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    signupFacebookView.setOnClickListener(null);
    signupFacebookView = null;
  }
}
