/*
 * Gives typed access to the related-item card: a follow icon, an image, a price and a title inside
 * a CardView root. inflate creates the view from R.layout.related_item, optionally adds it to the
 * parent, and hands it to bind. bind requires all four children and throws an exception naming the
 * first one it cannot find. The resulting instance holds only non-null final references.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class RelatedItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView itemFollow;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final TextView itemTitle;

  private RelatedItemBinding(@NonNull CardView rootView, @NonNull ImageView itemFollow,
      @NonNull ImageView itemImage, @NonNull TextView itemPrice, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemFollow = itemFollow;
    this.itemImage = itemImage;
    this.itemPrice = itemPrice;
    this.itemTitle = itemTitle;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RelatedItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in this order, and the first absent id is the one named in the exception.
      id = R.id.itemFollow;
      ImageView itemFollow = ViewBindings.findChildViewById(rootView, id);
      if (itemFollow == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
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

      // The CardView cast happens only here, after all four children are found.
      return new RelatedItemBinding((CardView) rootView, itemFollow, itemImage, itemPrice,
          itemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The view is inflated unattached so the inflater returns the card itself rather than the
   * parent. It is attached with addView only on request, and it is bound either way.
   */
  @NonNull
  public static RelatedItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.related_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
