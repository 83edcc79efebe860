/*
 * Binds the button row, the profile summary and the verification badge container of a
 * UserProfileDetailsFragment layout to the fragment's fields. It routes clicks on the message and
 * follow buttons to the fragment through debouncing listeners. Only those two buttons are also
 * kept by the binder, so unbind can remove their listeners. unbind clears the fragment's fields,
 * and a second call throws IllegalStateException.
 */
package com.gallarex.profile.view.subfragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.gallarex.profile.view.ProfileSummary;

public class UserProfileDetailsFragment_ViewBinding implements Unbinder {
  private UserProfileDetailsFragment target;

  private View messageButtonView;

  private View followButtonView;

  public UserProfileDetailsFragment_ViewBinding(final UserProfileDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // The container is bound as a plain View, so no type check is made on it, unlike the casts
    // below.
    target.buttonContainer = Utils.findRequiredView(source, R.id.profile_button_container, "field 'buttonContainer'");
    // Missing ids or mismatched types fail at bind time with an error naming this field and
    // method.
    view = Utils.findRequiredView(source, R.id.profile_message_button, "field 'messageButton' and method 'onSendDirectMessage'");
    target.messageButton = Utils.castView(view, R.id.profile_message_button, "field 'messageButton'", TextView.class);
    messageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendDirectMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_follow_button, "field 'followButton' and method 'onFollowButtonClicked'");
    target.followButton = Utils.castView(view, R.id.profile_follow_button, "field 'followButton'", TextView.class);
    followButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowButtonClicked();
      }
    });
    // The summary and badge container are fields only, with no click handler, so the binder stores
    // no view for them.
    target.profileSummary = Utils.findRequiredViewAsType(source, R.id.profile_summary, "field 'profileSummary'", ProfileSummary.class);
    target.verificationBadgeContainer = Utils.findRequiredViewAsType(source, R.id.profile_verified_badge_container, "field 'verificationBadgeContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserProfileDetailsFragment target = this.target;
    // A null target means unbind already ran, and the second call fails here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields and listeners are released, so the binder stops referring to the
    // fragment first.
    this.target = null;

    target.buttonContainer = null;
    target.messageButton = null;
    target.followButton = null;
    target.profileSummary = null;
    target.verificationBadgeContainer = null;

    // The two button listeners capture the fragment, so removing them lets the buttons drop their
    // hold on it.
    messageButtonView.setOnClickListener(null);
    messageButtonView = null;
    followButtonView.setOnClickListener(null);
    followButtonView = null;
  }
}
