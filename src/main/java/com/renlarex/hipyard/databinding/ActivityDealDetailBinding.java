/*
 * Holds typed references to the views of the deal-detail layout so callers avoid repeated lookups.
 * Both inflate overloads create the layout and pass its root to bind. bind looks up sixteen
 * children by id in a fixed order and builds the object only when all of them are found; the first
 * one missing ends the search with a NullPointerException that names that id. The root must be a
 * LinearLayout, because bind casts it. The fields are final and set once in the private
 * constructor, so instances come only from bind.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

@SuppressWarnings("unused")
public final class ActivityDealDetailBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView dateExpires;

  @NonNull
  public final TextView datePosted;

  @NonNull
  public final TextView dateStarts;

  @NonNull
  public final TextView dealer;

  @NonNull
  public final Button getItButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView regularPrice;

  @NonNull
  public final TextView savings;

  @NonNull
  public final TextView title;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final TextView regularPriceLabel;

  @NonNull
  public final TextView savingsLabel;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null.
   */
  private ActivityDealDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView body,
      @NonNull TextView dateExpires, @NonNull TextView datePosted, @NonNull TextView dateStarts,
      @NonNull TextView dealer, @NonNull Button getItButton, @NonNull ImageView image,
      @NonNull TextView price, @NonNull TextView regularPrice, @NonNull TextView savings,
      @NonNull TextView title, @NonNull View divider, @NonNull TextView priceLabel,
      @NonNull TextView regularPriceLabel, @NonNull TextView savingsLabel,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.body = body;
    this.dateExpires = dateExpires;
    this.datePosted = datePosted;
    this.dateStarts = dateStarts;
    this.dealer = dealer;
    this.getItButton = getItButton;
    this.image = image;
    this.price = price;
    this.regularPrice = regularPrice;
    this.savings = savings;
    this.title = title;
    this.divider = divider;
    this.priceLabel = priceLabel;
    this.regularPriceLabel = regularPriceLabel;
    this.savingsLabel = savingsLabel;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDealDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDealDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and adds the view afterwards, so the inflated root is returned
    // in both cases rather than the parent. When attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.activity_deal_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDealDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A labelled block: each failed lookup breaks out to the error path below with id still
    // holding the id that failed, and passing every check returns the binding from inside the
    // block.
    missingId: {
      id = R.id.deal_body;
      // The result is cast to the variable's type, so a view with this id but a different class
      // throws ClassCastException here instead of breaking out.
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.deal_date_expires;
      TextView dateExpires = ViewBindings.findChildViewById(rootView, id);
      if (dateExpires == null) {
        break missingId;
      }

      id = R.id.deal_date_posted;
      TextView datePosted = ViewBindings.findChildViewById(rootView, id);
      if (datePosted == null) {
        break missingId;
      }

      id = R.id.deal_date_starts;
      TextView dateStarts = ViewBindings.findChildViewById(rootView, id);
      if (dateStarts == null) {
        break missingId;
      }

      id = R.id.deal_dealer;
      TextView dealer = ViewBindings.findChildViewById(rootView, id);
      if (dealer == null) {
        break missingId;
      }

      id = R.id.deal_getit;
      Button getItButton = ViewBindings.findChildViewById(rootView, id);
      if (getItButton == null) {
        break missingId;
      }

      id = R.id.deal_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.deal_price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.deal_regular_price;
      TextView regularPrice = ViewBindings.findChildViewById(rootView, id);
      if (regularPrice == null) {
        break missingId;
      }

      id = R.id.deal_savings;
      TextView savings = ViewBindings.findChildViewById(rootView, id);
      if (savings == null) {
        break missingId;
      }

      id = R.id.deal_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The divider is kept as a plain View, so any view class with this id is accepted.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.price_label;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.regular_price_label;
      TextView regularPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (regularPriceLabel == null) {
        break missingId;
      }

      id = R.id.savings_label;
      TextView savingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (savingsLabel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even when every child
      // was found.
      return new ActivityDealDetailBinding((LinearLayout) rootView, body, dateExpires, datePosted,
          dateStarts, dealer, getItButton, image, price, regularPrice, savings, title, divider,
          priceLabel, regularPriceLabel, savingsLabel, toolbar);
    }
    // Turns the failing id into its full resource name, for example
    // "com.renlarex.hipyard:id/deal_title", so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the message names the first id whose lookup returned null,
    // and the ids after it are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
