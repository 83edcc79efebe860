/*
 * Binds ProfileSummary's nine child views: two RelativeLayout containers, five TextViews and two
 * dividers kept as plain Views. ProfileSummary reaches the two-argument constructor through
 * ButterKnife.bind(this, view), passing the inflated root as source. Each lookup fails on a
 * missing id. unbind clears the target reference before the fields, so a second call throws
 * instead of running again.
 */
package com.gallarex.profile.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class ProfileSummary_ViewBinding implements Unbinder {
  private ProfileSummary target;

  @UiThread
  public ProfileSummary_ViewBinding(ProfileSummary target) {
    // The view serves as its own search root here.
    this(target, target);
  }

  @UiThread
  public ProfileSummary_ViewBinding(ProfileSummary target, View source) {
    this.target = target;

    target.mPraiseContainer = Utils.findRequiredViewAsType(source, R.id.profile_summary_praise_container, "field 'mPraiseContainer'", RelativeLayout.class);
    target.mItemContainer = Utils.findRequiredViewAsType(source, R.id.profile_summary_item_container, "field 'mItemContainer'", RelativeLayout.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.profile_summary_praise_count, "field 'mPraiseCount'", TextView.class);
    target.mPraiseLabel = Utils.findRequiredViewAsType(source, R.id.profile_summary_praise_label, "field 'mPraiseLabel'", TextView.class);
    target.mItemCount = Utils.findRequiredViewAsType(source, R.id.profile_summary_item_count, "field 'mItemCount'", TextView.class);
    target.mItemLabel = Utils.findRequiredViewAsType(source, R.id.profile_summary_item_label, "field 'mItemLabel'", TextView.class);
    target.mResponseTime = Utils.findRequiredViewAsType(source, R.id.profile_summary_response_time, "field 'mResponseTime'", TextView.class);
    // The dividers need no cast, so they use findRequiredView, which still fails when the id is
    // absent.
    target.mItemDivider = Utils.findRequiredView(source, R.id.profile_summary_item_divider, "field 'mItemDivider'");
    target.mResponseTimeDivider = Utils.findRequiredView(source, R.id.profile_summary_response_time_divider, "field 'mResponseTimeDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileSummary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes the check above reject a repeat call.
    this.target = null;

    target.mPraiseContainer = null;
    target.mItemContainer = null;
    target.mPraiseCount = null;
    target.mPraiseLabel = null;
    target.mItemCount = null;
    target.mItemLabel = null;
    target.mResponseTime = null;
    target.mItemDivider = null;
    target.mResponseTimeDivider = null;
  }
}
