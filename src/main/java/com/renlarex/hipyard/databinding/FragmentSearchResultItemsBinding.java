/*
 * Binds the fragment_search_result_items layout: a ConstraintLayout root with an empty-state text,
 * three floating action buttons, the result list and a container for a sticky ad view. inflate
 * creates the view tree and hands the root to bind. bind looks the six views up by id in order and
 * calls the constructor only when all are found. The first missing id stops the search and is
 * named in a NullPointerException.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentSearchResultItemsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names do not match layout ids: addButton, filterButton and sortButton come from
   * fabButton, fabFilter and fabSort. Search the layout by id, not by field name.
   */
  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final FloatingActionButton filterButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FloatingActionButton sortButton;

  @NonNull
  public final FrameLayout stickyAdViewContainer;

  /**
   * Three parameters share the FloatingActionButton type, so a swapped argument would compile. The
   * order here is add, filter, sort, and bind passes values in that order.
   */
  private FragmentSearchResultItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyView, @NonNull FloatingActionButton addButton,
      @NonNull FloatingActionButton filterButton, @NonNull FloatingActionButton sortButton,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout stickyAdViewContainer) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.emptyView = emptyView;
    this.filterButton = filterButton;
    this.recyclerView = recyclerView;
    this.sortButton = sortButton;
    this.stickyAdViewContainer = stickyAdViewContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with the parent used for layout params only; attachToParent true
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_search_result_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchResultItemsBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // id is updated before every lookup, so the break target reports the first absent view in this
    // order.
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // The view with id fabButton is stored as addButton.
      id = R.id.fabButton;
      FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.fabFilter;
      FloatingActionButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.fabSort;
      FloatingActionButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.stickyAdViewContainer;
      FrameLayout stickyAdViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (stickyAdViewContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new FragmentSearchResultItemsBinding((ConstraintLayout) rootView, emptyView, addButton,
          filterButton, sortButton, recyclerView, stickyAdViewContainer);
    }
    // Reached only by break; getResourceName gives the id's package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
