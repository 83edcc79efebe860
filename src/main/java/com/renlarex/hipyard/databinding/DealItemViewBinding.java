/*
 * Holds typed references to the views of the deal_item_view layout, whose root is a CardView.
 * inflate creates the layout and hands it to bind. bind looks up each required child by ID and
 * builds the binding, or throws an exception naming the first ID it could not find.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class DealItemViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final TextView dealerView;

  @NonNull
  public final ImageView imageView;

  /**
   * This is the same object as rootView: bind casts the root for this field instead of looking up
   * a child.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView titleView;

  private DealItemViewBinding(@NonNull CardView rootView, @NonNull TextView dateView,
      @NonNull TextView dealerView, @NonNull ImageView imageView, @NonNull CardView cardView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.dateView = dateView;
    this.dealerView = dealerView;
    this.imageView = imageView;
    this.cardView = cardView;
    this.titleView = titleView;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DealItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the new root, not the parent, is returned. Attaching
    // happens separately below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.deal_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DealItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // A break out of this labeled block skips the return and reaches the throw, with id still set
    // to the view that was just checked.
    missingId: {
      id = R.id.deal_item_date;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.deal_item_dealer;
      TextView dealerView = ViewBindings.findChildViewById(rootView, id);
      if (dealerView == null) {
        break missingId;
      }

      id = R.id.deal_item_image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root itself is used, not found by ID, so id is not updated here. A root that is not a
      // CardView fails with ClassCastException rather than the missing-view error.
      CardView cardView = (CardView) rootView;

      id = R.id.deal_item_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new DealItemViewBinding((CardView) rootView, dateView, dealerView, imageView, cardView,
          titleView);
    }
    // getResourceName turns the numeric ID into its full resource name. For example, a layout
    // without deal_item_dealer reports that name, because the date check before it passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
