/*
 * Binds the fragment_sales layout: a FrameLayout root with an empty-state text, a back-to-top
 * button, the list, a swipe-refresh container and a nested retry-content binding. inflate creates
 * the views and passes the root to bind. bind resolves each id in order and builds the nested
 * binding as soon as its container is found. When any view is missing, it throws a
 * NullPointerException naming that view's id, and the binding is not built.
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

public final class FragmentSalesBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final Button goBackToTopButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding built from the view with id fragment_sales_retry_content, not a single view.
   */
  @NonNull
  public final NetworkFailureGraphicBinding retryContentBinding;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The order is emptyView, goBackToTopButton, recyclerView, retryContentBinding,
   * swipeRefreshLayout; bind passes its values in the same order.
   */
  private FragmentSalesBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView,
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
  public static FragmentSalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent only for layout params; the addView below attaches it, and
    // it throws NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.fragment_sales, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSalesBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // The lookup order is empty view, button, list, retry content, then swipe layout; id is
    // updated first so a break reports the first gap.
    missingId: {
      id = R.id.fragment_sales_empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fragment_sales_go_back_to_top;
      Button goBackToTopButton = ViewBindings.findChildViewById(rootView, id);
      if (goBackToTopButton == null) {
        break missingId;
      }

      id = R.id.fragment_sales_recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_sales_retry_content;
      View retryContent = ViewBindings.findChildViewById(rootView, id);
      if (retryContent == null) {
        break missingId;
      }
      // This runs before the swipe-refresh lookup, so any failure inside
      // NetworkFailureGraphicBinding.bind surfaces before a missing swipe layout could be
      // reported.
      NetworkFailureGraphicBinding retryContentBinding = NetworkFailureGraphicBinding.bind(retryContent);

      id = R.id.fragment_sales_swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new FragmentSalesBinding((FrameLayout) rootView, emptyView, goBackToTopButton,
          recyclerView, retryContentBinding, swipeRefreshLayout);
    }
    // Only a break reaches here, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
