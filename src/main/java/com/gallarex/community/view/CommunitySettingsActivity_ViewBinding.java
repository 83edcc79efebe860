/*
 * Binds CommunitySettingsActivity's pager and tab views from its layout and sets them to null
 * again on unbind.
 */
package com.gallarex.community.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.google.android.material.tabs.TabLayout;

public final class CommunitySettingsActivity_ViewBinding implements Unbinder {
  private CommunitySettingsActivity target;

  public CommunitySettingsActivity_ViewBinding(CommunitySettingsActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CommunitySettingsActivity_ViewBinding(CommunitySettingsActivity target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.settings_viewpager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    CommunitySettingsActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tabs = null;
  }
}
