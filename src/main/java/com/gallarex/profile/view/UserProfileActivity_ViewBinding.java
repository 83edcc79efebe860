/*
 * Binds UserProfileActivity's views and its one click handler. The one-argument constructor
 * searches the window's decor view, so the content view must already be set. The stuff block is
 * bound both as a MeOptionView field and as a clickable view whose taps call onMyStuffClick. The
 * raw view is kept in stuffBlockView so unbind can detach that listener after clearing the fields.
 */
package com.gallarex.profile.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.views.LoadingViewSwitcher;
import com.gallarex.member.me.view.MeOptionView;

public final class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;

  /**
   * Holds the clicked view only between construction and unbind, so the listener can be removed.
   */
  private View stuffBlockView;

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    target.loadingViewSwitcher = Utils.findRequiredViewAsType(source, R.id.user_profile_loading_container, "field 'loadingViewSwitcher'", LoadingViewSwitcher.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.user_profile_layout, "field 'layout'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.user_profile_toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // The description names both the field and the method, so a missing id is reported against
    // both.
    view = Utils.findRequiredView(source, R.id.user_profile_stuff, "field 'stuffBlock' and method 'onMyStuffClick'");
    target.stuffBlock = Utils.castView(view, R.id.user_profile_stuff, "field 'stuffBlock'", MeOptionView.class);
    stuffBlockView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-arms on the main thread,
    // so rapid taps do not call onMyStuffClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyStuffClick();
      }
    });
    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adContainerView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingViewSwitcher = null;
    target.layout = null;
    target.toolbar = null;
    target.stuffBlock = null;
    target.adContainerView = null;

    // Removing the listener drops its reference to target, and then the view field is cleared.
    stuffBlockView.setOnClickListener(null);
    stuffBlockView = null;
  }
}
