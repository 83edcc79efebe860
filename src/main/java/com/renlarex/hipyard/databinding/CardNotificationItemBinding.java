/*
 * Binds the card_notification_item layout, a CardView root, to typed fields for a badge, image,
 * price and title. Only the three-argument inflate is offered, and it always passes its result to
 * bind. bind looks up the four children in order and throws at the first one not found.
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
import com.gallarex.views.GridBadgeView;

public final class CardNotificationItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final GridBadgeView notificationItemBadge;

  @NonNull
  public final ImageView notificationItemImage;

  @NonNull
  public final TextView notificationItemPrice;

  @NonNull
  public final TextView notificationItemTitle;

  private CardNotificationItemBinding(@NonNull CardView rootView,
      @NonNull GridBadgeView notificationItemBadge, @NonNull ImageView notificationItemImage,
      @NonNull TextView notificationItemPrice, @NonNull TextView notificationItemTitle) {
    this.rootView = rootView;
    this.notificationItemBadge = notificationItemBadge;
    this.notificationItemImage = notificationItemImage;
    this.notificationItemPrice = notificationItemPrice;
    this.notificationItemTitle = notificationItemTitle;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardNotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply layout params for
    // the root; when attachToParent is true, the addView below needs that parent to be non-null.
    View root = inflater.inflate(R.layout.card_notification_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardNotificationItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    missingId: {
      // The generic lookup is assigned to a GridBadgeView local, so a view of another type under
      // this id fails with ClassCastException rather than being reported as missing.
      id = R.id.notificationItemBadge;
      GridBadgeView notificationItemBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemBadge == null) {
        break missingId;
      }

      id = R.id.notificationItemImage;
      ImageView notificationItemImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemImage == null) {
        break missingId;
      }

      id = R.id.notificationItemPrice;
      TextView notificationItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemPrice == null) {
        break missingId;
      }

      id = R.id.notificationItemTitle;
      TextView notificationItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CardView; any other root type throws
      // ClassCastException.
      return new CardNotificationItemBinding((CardView) rootView, notificationItemBadge,
          notificationItemImage, notificationItemPrice, notificationItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
