/*
 * Binds one item_choose_buyer row: a ConstraintLayout root with an avatar image, a badge image,
 * and name and description text. inflate creates the row, optionally adds it to a parent, and
 * hands it to bind. bind finds the four views by id in order and returns the binding only when all
 * exist; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class ItemChooseBuyerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView userDescription;

  @NonNull
  public final TextView userName;

  /**
   * avatar and badge are both ImageViews, and userDescription comes before userName, so the
   * argument order must match this list exactly.
   */
  private ItemChooseBuyerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageView badge, @NonNull TextView userDescription, @NonNull TextView userName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.badge = badge;
    this.userDescription = userDescription;
    this.userName = userName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseBuyerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params without attaching the row; an adapter can pass false and let
    // its list attach the view later.
    View root = inflater.inflate(R.layout.item_choose_buyer, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseBuyerBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // id is updated before each lookup, so a break leaves the first missing id of the order
    // avatar, badge, description, name.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.userDescription;
      TextView userDescription = ViewBindings.findChildViewById(rootView, id);
      if (userDescription == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemChooseBuyerBinding((ConstraintLayout) rootView, avatar, badge,
          userDescription, userName);
    }
    // Only a break reaches here; the id left by the failed step is turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
