/*
 * Sets the activity's contentContainer field from the view tree and clears it again on unbind. The
 * one-argument constructor searches the window's decor view. findRequiredView fails when the id is
 * missing and names the field in its message, and unbind may only run once.
 */
package com.gallarex.onboarding.communitylist.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class OnboardingCommunitySelectionActivity_ViewBinding implements Unbinder {
  private OnboardingCommunitySelectionActivity target;

  public OnboardingCommunitySelectionActivity_ViewBinding(
      OnboardingCommunitySelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OnboardingCommunitySelectionActivity_ViewBinding(
      OnboardingCommunitySelectionActivity target, View source) {
    this.target = target;

    target.contentContainer = Utils.findRequiredView(source,
        R.id.activity_community_selection_main_content_container, "field 'contentContainer'");
  }

  @Override
  public void unbind() {
    OnboardingCommunitySelectionActivity target = this.target;
    // A second unbind throws instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
  }
}
