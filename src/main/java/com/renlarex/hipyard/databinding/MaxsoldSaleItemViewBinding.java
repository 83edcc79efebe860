/*
 * Wraps the sale card layout so the card and its ten child views can be used as typed fields.
 * inflate builds the layout from R.layout.maxsold_sale_item_view and passes the new view to bind.
 * bind looks up each child by id and either returns a fully populated instance or throws an
 * exception naming the first id it could not find. Every field is final and set once in the
 * private constructor. Only bind calls that constructor, and only after each lookup has returned
 * non-null, so an instance never holds a missing view.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class MaxsoldSaleItemViewBinding {
  /**
   * The card passed to bind, returned by getRoot.
   */
  @NonNull
  private final CardView rootView;

  /**
   * The same object as rootView, exposed as a public field; both come from the root view handed to
   * bind.
   */
  @NonNull
  public final CardView root;

  @NonNull
  public final ConstraintLayout saleImagesContainer;

  @NonNull
  public final TextView saleItemBidInfo;

  @NonNull
  public final TextView saleItemCloseTime;

  @NonNull
  public final ImageView saleItemImage;

  @NonNull
  public final ImageView saleItemImage2;

  @NonNull
  public final ImageView saleItemImage3;

  @NonNull
  public final TextView saleItemLocation;

  @NonNull
  public final TextView saleItemSaleId;

  @NonNull
  public final TextView saleItemShipping;

  @NonNull
  public final TextView saleItemTitle;

  private MaxsoldSaleItemViewBinding(@NonNull CardView rootView, @NonNull CardView root,
      @NonNull ConstraintLayout saleImagesContainer, @NonNull TextView saleItemBidInfo,
      @NonNull TextView saleItemCloseTime, @NonNull ImageView saleItemImage,
      @NonNull ImageView saleItemImage2, @NonNull ImageView saleItemImage3,
      @NonNull TextView saleItemLocation, @NonNull TextView saleItemSaleId,
      @NonNull TextView saleItemShipping, @NonNull TextView saleItemTitle) {
    this.rootView = rootView;
    this.root = root;
    this.saleImagesContainer = saleImagesContainer;
    this.saleItemBidInfo = saleItemBidInfo;
    this.saleItemCloseTime = saleItemCloseTime;
    this.saleItemImage = saleItemImage;
    this.saleItemImage2 = saleItemImage2;
    this.saleItemImage3 = saleItemImage3;
    this.saleItemLocation = saleItemLocation;
    this.saleItemSaleId = saleItemSaleId;
    this.saleItemShipping = saleItemShipping;
    this.saleItemTitle = saleItemTitle;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * The root is cast to CardView before any lookup, so a root of another type fails with
   * ClassCastException rather than with the missing-view message.
   */
  @NonNull
  public static MaxsoldSaleItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    CardView root = (CardView) rootView;

    // Each lookup first stores its id here, so after a break it still holds the id of the view
    // that was not found.
    int id;
    // A null result breaks out of this labelled block, which is the only way to reach the error
    // code below; success returns from inside the block.
    missingId: {
      id = R.id.sale_images_container;
      ConstraintLayout saleImagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (saleImagesContainer == null) {
        break missingId;
      }

      id = R.id.sale_item_bid_info;
      TextView saleItemBidInfo = ViewBindings.findChildViewById(rootView, id);
      if (saleItemBidInfo == null) {
        break missingId;
      }

      id = R.id.sale_item_close_time;
      TextView saleItemCloseTime = ViewBindings.findChildViewById(rootView, id);
      if (saleItemCloseTime == null) {
        break missingId;
      }

      id = R.id.sale_item_image;
      ImageView saleItemImage = ViewBindings.findChildViewById(rootView, id);
      if (saleItemImage == null) {
        break missingId;
      }

      id = R.id.sale_item_image_2;
      ImageView saleItemImage2 = ViewBindings.findChildViewById(rootView, id);
      if (saleItemImage2 == null) {
        break missingId;
      }

      id = R.id.sale_item_image_3;
      ImageView saleItemImage3 = ViewBindings.findChildViewById(rootView, id);
      if (saleItemImage3 == null) {
        break missingId;
      }

      id = R.id.sale_item_location;
      TextView saleItemLocation = ViewBindings.findChildViewById(rootView, id);
      if (saleItemLocation == null) {
        break missingId;
      }

      id = R.id.sale_item_sale_id;
      TextView saleItemSaleId = ViewBindings.findChildViewById(rootView, id);
      if (saleItemSaleId == null) {
        break missingId;
      }

      id = R.id.sale_item_shipping;
      TextView saleItemShipping = ViewBindings.findChildViewById(rootView, id);
      if (saleItemShipping == null) {
        break missingId;
      }

      id = R.id.sale_item_title;
      TextView saleItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (saleItemTitle == null) {
        break missingId;
      }

      // Passes the same card as both rootView and root.
      return new MaxsoldSaleItemViewBinding((CardView) rootView, root, saleImagesContainer,
          saleItemBidInfo, saleItemCloseTime, saleItemImage, saleItemImage2, saleItemImage3,
          saleItemLocation, saleItemSaleId, saleItemShipping, saleItemTitle);
    }
    // Converts the numeric id into its resource name for the message. Lookups stop at the first
    // null, so only one missing view is reported even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with attachToRoot false so the inflater returns the new card itself and still applies
   * the parent's layout params. The card is then added with addView only when attachToParent is
   * true, and it is bound in either case.
   */
  @NonNull
  public static MaxsoldSaleItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.maxsold_sale_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
