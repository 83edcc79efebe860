/*
 * Binds the activity_choose_buyer layout, whose root is a FrameLayout, to typed fields for its
 * empty-state text, progress bar and buyer list. Callers either inflate the layout through an
 * inflate method or pass an already inflated root to bind. Both paths end in bind, which looks up
 * each child by id and throws if any is absent.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class ActivityChooseBuyerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView chooseBuyerEmpty;

  @NonNull
  public final ProgressBar chooseBuyerProgress;

  @NonNull
  public final RecyclerView chooseBuyerRecyclerview;

  private ActivityChooseBuyerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView chooseBuyerEmpty, @NonNull ProgressBar chooseBuyerProgress,
      @NonNull RecyclerView chooseBuyerRecyclerview) {
    this.rootView = rootView;
    this.chooseBuyerEmpty = chooseBuyerEmpty;
    this.chooseBuyerProgress = chooseBuyerProgress;
    this.chooseBuyerRecyclerview = chooseBuyerRecyclerview;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseBuyerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the returned root is detached and gets no
    // parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseBuyerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; when attachToParent is true it is added by hand
    // below, so parent must then be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_choose_buyer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseBuyerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    missingId: {
      id = R.id.chooseBuyerEmpty;
      TextView chooseBuyerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (chooseBuyerEmpty == null) {
        break missingId;
      }

      id = R.id.chooseBuyerProgress;
      ProgressBar chooseBuyerProgress = ViewBindings.findChildViewById(rootView, id);
      if (chooseBuyerProgress == null) {
        break missingId;
      }

      id = R.id.chooseBuyerRecyclerview;
      RecyclerView chooseBuyerRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (chooseBuyerRecyclerview == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ActivityChooseBuyerBinding((FrameLayout) rootView, chooseBuyerEmpty,
          chooseBuyerProgress, chooseBuyerRecyclerview);
    }
    // Turns the failing id into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
