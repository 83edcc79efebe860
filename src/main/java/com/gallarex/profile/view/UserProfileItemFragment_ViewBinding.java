/*
 * Binds UserProfileItemFragment's list, empty-state views, progress bar and post button; clicks on
 * the button call clickPostNow. There is only the two-argument constructor, so the caller supplies
 * the root view to search. unbind clears target and the fields, then detaches the button listener
 * through the saved emptyPostButtonView.
 */
package com.gallarex.profile.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class UserProfileItemFragment_ViewBinding implements Unbinder {
  private UserProfileItemFragment target;

  private View emptyPostButtonView;

  @UiThread
  public UserProfileItemFragment_ViewBinding(final UserProfileItemFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.user_items_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.user_items_empty_view, "field 'emptyView'", ViewGroup.class);
    // The field named errorTextView is bound to the empty-state title id.
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.user_items_empty_title, "field 'errorTextView'", TextView.class);
    target.emptyIcon = Utils.findRequiredViewAsType(source, R.id.user_items_empty_icon, "field 'emptyIcon'", ImageView.class);
    View view;
    // The description names both the field and the method, so a missing id is reported against
    // both.
    view = Utils.findRequiredView(source, R.id.user_items_empty_post_btn, "field 'emptyPostButton' and method 'clickPostNow'");
    target.emptyPostButton = Utils.castView(view, R.id.user_items_empty_post_btn, "field 'emptyPostButton'", Button.class);
    emptyPostButtonView = view;
    // Debounced: clicks that arrive before the listener re-arms are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPostNow();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.items_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.errorTextView = null;
    target.emptyIcon = null;
    target.emptyPostButton = null;
    target.progressBar = null;

    // The target check above stops a second unbind before this line, where emptyPostButtonView
    // would already be null.
    emptyPostButtonView.setOnClickListener(null);
    emptyPostButtonView = null;
  }
}
