/*
 * Holds typed references to the views of the fragment_deals layout: a FrameLayout root with an
 * empty-state text, a back-to-top button, a RecyclerView, a SwipeRefreshLayout and an included
 * block bound through NetworkFailureGraphicBinding. inflate builds the layout and passes it to
 * bind. bind resolves each child by ID in a fixed order and either returns the binding or throws
 * an exception naming the first missing ID.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class FragmentDealsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final Button goBackToTopButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is a nested binding rather than a View, so the included block's inner views are reached
   * through that binding's own fields.
   */
  @NonNull
  public final NetworkFailureGraphicBinding retryContentBinding;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentDealsBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView,
      @NonNull Button goBackToTopButton, @NonNull RecyclerView recyclerView,
      @NonNull NetworkFailureGraphicBinding retryContentBinding,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.goBackToTopButton = goBackToTopButton;
    this.recyclerView = recyclerView;
    this.retryContentBinding = retryContentBinding;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDealsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the new root is what bind receives; parent must be non-null when
    // attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_deals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDealsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Checks run in a fixed order and stop at the first failure. If both the empty view and the
    // swipe refresh layout are absent, the error names fragment_deals_empty_view, because it is
    // checked first.
    missingId: {
      id = R.id.fragment_deals_empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fragment_deals_go_back_to_top;
      Button goBackToTopButton = ViewBindings.findChildViewById(rootView, id);
      if (goBackToTopButton == null) {
        break missingId;
      }

      id = R.id.fragment_deals_recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_deals_retry_content;
      // The included layout's root is found as a plain View by the include's ID.
      // NetworkFailureGraphicBinding.bind then wraps it and resolves its inner views.
      View retryContentView = ViewBindings.findChildViewById(rootView, id);
      if (retryContentView == null) {
        break missingId;
      }
      NetworkFailureGraphicBinding retryContentBinding = NetworkFailureGraphicBinding.bind(retryContentView);

      id = R.id.fragment_deals_swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast succeeds only when the root is a FrameLayout; no ID check covers the root itself.
      return new FragmentDealsBinding((FrameLayout) rootView, emptyView, goBackToTopButton,
          recyclerView, retryContentBinding, swipeRefreshLayout);
    }
    // Reached only through a break, with id holding the ID whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
