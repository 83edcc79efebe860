/*
 * Exposes the fragment_main layout's banner, view pager and tab strip as final fields of a
 * LinearLayout-rooted binding. inflate creates the view tree and passes it to bind. bind finds the
 * three views by id in turn and constructs the binding only when all three are present. Otherwise
 * it throws a NullPointerException naming the first id it did not find.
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
import com.gallarex.banner.view.BannerView;

public final class FragmentMainBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerView bannerView;

  @NonNull
  public final ViewPager homePager;

  @NonNull
  public final TabLayout homeTabs;

  private FragmentMainBinding(@NonNull LinearLayout rootView, @NonNull BannerView bannerView,
      @NonNull ViewPager homePager, @NonNull TabLayout homeTabs) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.homePager = homePager;
    this.homeTabs = homeTabs;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, because attaching is left to the explicit addView
    // below; a null parent with attachToParent true fails there with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookup order is banner, pager, then tabs, and id is updated before each step, so when
    // several are missing only the first of that order is named.
    missingId: {
      id = R.id.bannerView;
      BannerView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.home_pager;
      ViewPager homePager = ViewBindings.findChildViewById(rootView, id);
      if (homePager == null) {
        break missingId;
      }

      id = R.id.home_tabs;
      TabLayout homeTabs = ViewBindings.findChildViewById(rootView, id);
      if (homeTabs == null) {
        break missingId;
      }

      // The root view must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentMainBinding((LinearLayout) rootView, bannerView, homePager, homeTabs);
    }
    // Only a break reaches here, and it leaves id holding the missing view's id, which is turned
    // into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
