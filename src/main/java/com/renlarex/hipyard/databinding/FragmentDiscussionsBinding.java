/*
 * Wraps the inflated fragment_discussions layout in one object whose final fields hold its two
 * buttons, the list, the swipe-refresh container and two nested bindings for the no-content and
 * retry areas. Both inflate methods end in bind, which looks each view up by id in a fixed order.
 * It builds the nested bindings from the container views it finds, and only then calls the private
 * constructor. When a view is absent, the lookup stops and a NullPointerException naming that id
 * is thrown, so a partly filled binding is never returned.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class FragmentDiscussionsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button addDiscussionButton;

  @NonNull
  public final Button goBackToTopButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final DiscussionsFeedNoContentBinding noContentBinding;

  @NonNull
  public final NetworkFailureGraphicBinding retryContentBinding;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The parameter order differs from the field order: goBackToTopButton comes before
   * addDiscussionButton here. Callers must pass arguments by position in exactly this order.
   */
  private FragmentDiscussionsBinding(@NonNull FrameLayout rootView, @NonNull Button goBackToTopButton,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull Button addDiscussionButton,
      @NonNull DiscussionsFeedNoContentBinding noContentBinding,
      @NonNull NetworkFailureGraphicBinding retryContentBinding) {
    this.rootView = rootView;
    this.addDiscussionButton = addDiscussionButton;
    this.goBackToTopButton = goBackToTopButton;
    this.recyclerView = recyclerView;
    this.noContentBinding = noContentBinding;
    this.retryContentBinding = retryContentBinding;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscussionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build layout params from, and
    // attachToParent false keeps the null parent from being touched.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscussionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent is used only to build layout params, and attaching is done by
    // hand below. The unattached root is what bind receives.
    View root = inflater.inflate(R.layout.fragment_discussions, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscussionsBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first missing view in
    // lookup order. For example, if both the list and the add button are absent, the list's id is
    // reported.
    missingId: {
      id = R.id.fragment_discussion_go_back_to_top;
      Button goBackToTopButton = ViewBindings.findChildViewById(rootView, id);
      if (goBackToTopButton == null) {
        break missingId;
      }

      id = R.id.fragment_discussion_recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_discussion_swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fragment_discussions_add_discussion_button;
      Button addDiscussionButton = ViewBindings.findChildViewById(rootView, id);
      if (addDiscussionButton == null) {
        break missingId;
      }

      id = R.id.fragment_discussions_no_content;
      View noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }
      // Only the container view is found at this level; its children are resolved by
      // DiscussionsFeedNoContentBinding.bind, which runs before the retry view is checked.
      DiscussionsFeedNoContentBinding noContentBinding = DiscussionsFeedNoContentBinding.bind(noContent);

      id = R.id.fragment_feed_retry_content;
      View retryContent = ViewBindings.findChildViewById(rootView, id);
      if (retryContent == null) {
        break missingId;
      }
      NetworkFailureGraphicBinding retryContentBinding = NetworkFailureGraphicBinding.bind(retryContent);

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException here, after every id was found.
      return new FragmentDiscussionsBinding((FrameLayout) rootView, goBackToTopButton,
          recyclerView, swipeRefreshLayout, addDiscussionButton, noContentBinding,
          retryContentBinding);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
