/*
 * Connects the success fragment to its inflated layout. The constructor finds the required views,
 * stores two of them in the fragment and wires the change-location button through a debouncing
 * click listener. unbind undoes each step and may run only once.
 */
package com.gallarex.onboarding.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class CommunitySubscriptionSuccessFragment_ViewBinding implements Unbinder {
  private CommunitySubscriptionSuccessFragment target;

  private View changeLocationButtonView;

  /**
   * findRequiredView throws if an id is missing from the layout, and the quoted text names the
   * field or method in that error.
   */
  public CommunitySubscriptionSuccessFragment_ViewBinding(
      final CommunitySubscriptionSuccessFragment fragment, View source) {
    this.target = fragment;

    fragment.planeBackgroundView = Utils.findRequiredView(source, R.id.fragment_community_subscription_success_plane_background, "field 'planeBackgroundView'");
    fragment.plainImageView = Utils.findRequiredView(source, R.id.fragment_community_subscription_success_plane_view, "field 'plainImageView'");
    changeLocationButtonView = Utils.findRequiredView(source, R.id.fragment_community_subscription_success_change_location_button, "method 'onChangeLocationButtonClick'");
    changeLocationButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onChangeLocationButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    CommunitySubscriptionSuccessFragment target = this.target;
    // target is cleared first, so a second unbind call fails here instead of touching views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planeBackgroundView = null;
    target.plainImageView = null;

    // Removing the listener drops the button's reference back to the fragment.
    changeLocationButtonView.setOnClickListener(null);
    changeLocationButtonView = null;
  }
}
