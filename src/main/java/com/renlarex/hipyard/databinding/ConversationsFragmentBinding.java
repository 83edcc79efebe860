/*
 * Binds the conversations_fragment layout, a LinearLayout root, to its tab strip and ViewPager2.
 * The inflate path and a direct bind call both end in the same lookup of the two children. If
 * either is absent, it throws with the missing id's resource name.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renlarex.hipyard.R;
import com.google.android.material.tabs.TabLayout;

public final class ConversationsFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout conversationsTabs;

  @NonNull
  public final ViewPager2 conversationsViewpager;

  private ConversationsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout conversationsTabs, @NonNull ViewPager2 conversationsViewpager) {
    this.rootView = rootView;
    this.conversationsTabs = conversationsTabs;
    this.conversationsViewpager = conversationsViewpager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here; a non-null parent only supplies layout params,
    // and addView below attaches the root when asked.
    View root = inflater.inflate(R.layout.conversations_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationsFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    missingId: {
      // Tabs are checked before the pager, so when both are missing the message names
      // conversations_tabs.
      id = R.id.conversations_tabs;
      TabLayout conversationsTabs = ViewBindings.findChildViewById(rootView, id);
      if (conversationsTabs == null) {
        break missingId;
      }

      id = R.id.conversations_viewpager;
      ViewPager2 conversationsViewpager = ViewBindings.findChildViewById(rootView, id);
      if (conversationsViewpager == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException.
      return new ConversationsFragmentBinding((LinearLayout) rootView, conversationsTabs,
          conversationsViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
