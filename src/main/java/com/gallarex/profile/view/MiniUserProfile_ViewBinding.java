/*
 * Wires the seven child views of MiniUserProfile into its fields and clears them again on unbind.
 * ButterKnife.bind(this, view) in MiniUserProfile reaches the two-argument constructor. There,
 * each lookup is required and fails if the id is missing or the view has another type. unbind may
 * run only once: target is cleared first, so a second call throws instead of nulling the fields
 * again.
 */
package com.gallarex.profile.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class MiniUserProfile_ViewBinding implements Unbinder {
  private MiniUserProfile target;

  @UiThread
  public MiniUserProfile_ViewBinding(MiniUserProfile target) {
    // With only a target given, the view itself is the root that the ids are searched under.
    this(target, target);
  }

  @UiThread
  public MiniUserProfile_ViewBinding(MiniUserProfile target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.mini_profile_avatar, "field 'mAvatar'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.mini_profile_user_name, "field 'mUserName'", TextView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.mini_profile_praise_count, "field 'mPraiseCount'", TextView.class);
    target.mPraiseLabel = Utils.findRequiredViewAsType(source, R.id.mini_profile_praise_label, "field 'mPraiseLabel'", TextView.class);
    target.mItemCount = Utils.findRequiredViewAsType(source, R.id.mini_profile_item_count, "field 'mItemCount'", TextView.class);
    target.mItemLabel = Utils.findRequiredViewAsType(source, R.id.mini_profile_item_label, "field 'mItemLabel'", TextView.class);
    target.mResponseTime = Utils.findRequiredViewAsType(source, R.id.mini_profile_response_time, "field 'mResponseTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MiniUserProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what lets the null check above reject a repeat
    // call.
    this.target = null;

    target.mAvatar = null;
    target.mUserName = null;
    target.mPraiseCount = null;
    target.mPraiseLabel = null;
    target.mItemCount = null;
    target.mItemLabel = null;
    target.mResponseTime = null;
  }
}
