/*
 * Binds the activity_search layout, a LinearLayout root holding a tab strip and a ViewPager, to
 * two typed fields. Both inflate methods end in bind, which requires both children to be present
 * and reports the first missing id in a NullPointerException.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.renlarex.hipyard.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivitySearchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout searchTabs;

  @NonNull
  public final ViewPager searchViewPager;

  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull TabLayout searchTabs,
      @NonNull ViewPager searchViewPager) {
    this.rootView = rootView;
    this.searchTabs = searchTabs;
    this.searchViewPager = searchViewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; it is added by hand below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    missingId: {
      id = R.id.searchTabs;
      TabLayout searchTabs = ViewBindings.findChildViewById(rootView, id);
      if (searchTabs == null) {
        break missingId;
      }

      id = R.id.searchViewPager;
      ViewPager searchViewPager = ViewBindings.findChildViewById(rootView, id);
      if (searchViewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivitySearchBinding((LinearLayout) rootView, searchTabs, searchViewPager);
    }
    // Resolves the missing id to its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
