/*
 * Binds the activity_praise_list layout, rooted at a CoordinatorLayout, to typed fields for its
 * app bar, collapsing toolbar, header avatar and button, toolbar, refresh container and list.
 * Callers go through inflate, which always ends in bind, or call bind directly on an inflated
 * root. bind checks seven children by id in a fixed order and stops at the first absent one.
 * coordinatorLayout is not looked up; it is taken from the root itself.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ActivityPraiseListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Holds the same object as rootView, because bind assigns it from the root instead of finding it
   * by id.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final CollapsingToolbarLayout praiseCollapsing;

  @NonNull
  public final ImageView praiseListHeaderAvatar;

  @NonNull
  public final Button praiseListHeaderButton;

  @NonNull
  public final RecyclerView praiseRecyclerView;

  @NonNull
  public final Toolbar praiseToolbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ActivityPraiseListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull CollapsingToolbarLayout praiseCollapsing, @NonNull ImageView praiseListHeaderAvatar,
      @NonNull Button praiseListHeaderButton, @NonNull RecyclerView praiseRecyclerView,
      @NonNull Toolbar praiseToolbar, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.praiseCollapsing = praiseCollapsing;
    this.praiseListHeaderAvatar = praiseListHeaderAvatar;
    this.praiseListHeaderButton = praiseListHeaderButton;
    this.praiseRecyclerView = praiseRecyclerView;
    this.praiseToolbar = praiseToolbar;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPraiseListBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPraiseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below instead of by the inflater; a true attachToParent with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_praise_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPraiseListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both appBarLayout and praiseToolbar are
      // missing, the message names appBarLayout only.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The root is cast here with no lookup, before the remaining ids are checked, so a root that
      // is not a CoordinatorLayout throws ClassCastException even when later children are also
      // missing.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.praiseCollapsing;
      CollapsingToolbarLayout praiseCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (praiseCollapsing == null) {
        break missingId;
      }

      id = R.id.praiseListHeaderAvatar;
      ImageView praiseListHeaderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (praiseListHeaderAvatar == null) {
        break missingId;
      }

      id = R.id.praiseListHeaderButton;
      Button praiseListHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (praiseListHeaderButton == null) {
        break missingId;
      }

      id = R.id.praiseRecyclerView;
      RecyclerView praiseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (praiseRecyclerView == null) {
        break missingId;
      }

      id = R.id.praiseToolbar;
      Toolbar praiseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (praiseToolbar == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new ActivityPraiseListBinding((CoordinatorLayout) rootView, appBarLayout,
          coordinatorLayout, praiseCollapsing, praiseListHeaderAvatar, praiseListHeaderButton,
          praiseRecyclerView, praiseToolbar, swipeRefreshLayout);
    }
    // id still holds the last id tried, which is the one that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
