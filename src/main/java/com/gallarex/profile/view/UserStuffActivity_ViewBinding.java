/*
 * Binds UserStuffActivity's loading switcher, layout, toolbar, view pager and tab layout, with no
 * click handlers. The one-argument constructor searches the window's decor view, so the content
 * view must already be set. Each lookup fails on a missing id or a wrong view type. unbind may run
 * only once: target is cleared first, so a second call throws.
 */
package com.gallarex.profile.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.views.LoadingViewSwitcher;
import com.google.android.material.tabs.TabLayout;

public final class UserStuffActivity_ViewBinding implements Unbinder {
  private UserStuffActivity target;

  @UiThread
  public UserStuffActivity_ViewBinding(UserStuffActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserStuffActivity_ViewBinding(UserStuffActivity target, View source) {
    this.target = target;

    target.loadingViewSwitcher = Utils.findRequiredViewAsType(source, R.id.user_stuff_loading_container, "field 'loadingViewSwitcher'", LoadingViewSwitcher.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.user_stuff_layout, "field 'layout'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.user_stuff_toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.user_stuff_viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.user_stuff_tabs, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserStuffActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the null check above reject repeat calls.
    this.target = null;

    target.loadingViewSwitcher = null;
    target.layout = null;
    target.toolbar = null;
    target.viewPager = null;
    target.tabLayout = null;
  }
}
