/*
 * Gives typed access to the search-result item row: a badge, a description, an image inside its
 * container, a follow icon, a chip image, a price and a title, all under a ConstraintLayout root.
 * inflate creates the row from R.layout.search_result_item_item and passes it to bind. bind looks
 * up the eight children in a fixed order and stops at the first missing one, reporting its
 * resource name in a NullPointerException. The private constructor is reached only after every
 * lookup has succeeded, so each public field is set and final.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;
import com.gallarex.views.GridBadgeView;

public final class SearchResultItemItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A GridBadgeView from com.gallarex.views, required just like the platform views.
   */
  @NonNull
  public final GridBadgeView itemBadge;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final ImageView itemImage;

  /**
   * Both this container and itemImage are looked up from the root, and each must be present.
   */
  @NonNull
  public final FrameLayout itemImageContainer;

  @NonNull
  public final ImageView itemImageFollow;

  @NonNull
  public final ImageView itemMaxsoldChip;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final TextView itemTitle;

  private SearchResultItemItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull GridBadgeView itemBadge, @NonNull TextView itemDescription,
      @NonNull ImageView itemImage, @NonNull FrameLayout itemImageContainer,
      @NonNull ImageView itemImageFollow, @NonNull ImageView itemMaxsoldChip,
      @NonNull TextView itemPrice, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemBadge = itemBadge;
    this.itemDescription = itemDescription;
    this.itemImage = itemImage;
    this.itemImageContainer = itemImageContainer;
    this.itemImageFollow = itemImageFollow;
    this.itemMaxsoldChip = itemMaxsoldChip;
    this.itemPrice = itemPrice;
    this.itemTitle = itemTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultItemItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this block is the only way to reach the error code below; a full set of
    // views returns from inside it.
    missingId: {
      id = R.id.itemBadge;
      GridBadgeView itemBadge = ViewBindings.findChildViewById(rootView, id);
      if (itemBadge == null) {
        break missingId;
      }

      id = R.id.itemDescription;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemImageContainer;
      FrameLayout itemImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemImageContainer == null) {
        break missingId;
      }

      id = R.id.itemImageFollow;
      ImageView itemImageFollow = ViewBindings.findChildViewById(rootView, id);
      if (itemImageFollow == null) {
        break missingId;
      }

      id = R.id.itemMaxsoldChip;
      ImageView itemMaxsoldChip = ViewBindings.findChildViewById(rootView, id);
      if (itemMaxsoldChip == null) {
        break missingId;
      }

      id = R.id.itemPrice;
      TextView itemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only at this point, so a missing child is reported
      // before a root of the wrong type would be.
      return new SearchResultItemItemBinding((ConstraintLayout) rootView, itemBadge, itemDescription,
          itemImage, itemImageContainer, itemImageFollow, itemMaxsoldChip, itemPrice, itemTitle);
    }
    // id holds the last id tried, which is the missing one, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates without attaching so the inflater returns the row itself and still applies the
   * parent's layout params. addView is called only when attachToParent is true, and the row is
   * bound in either case.
   */
  @NonNull
  public static SearchResultItemItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_result_item_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
