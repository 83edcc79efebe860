/*
 * Binds the discussion_item_view layout, a CardView root, to typed fields for one discussion
 * entry. These cover the title, description, submit date, author avatar, name and location, a
 * separator, and two AnimatedToggleButton controls for likes and comments. Callers inflate it
 * through the three-argument inflate, which always ends in bind, or bind an already inflated root.
 * bind checks nine children by id in a fixed order and throws at the first missing one. The
 * cardView field is not looked up; it is the root itself.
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
import com.renlarex.hipyard.views.AnimatedToggleButton;

public final class DiscussionItemViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View discussionItemBottomSeparator;

  @NonNull
  public final AnimatedToggleButton discussionItemCommentIconWithCount;

  @NonNull
  public final TextView discussionItemDateSubmitted;

  @NonNull
  public final TextView discussionItemDescription;

  @NonNull
  public final AnimatedToggleButton discussionItemLikeIcon;

  @NonNull
  public final TextView discussionItemTitle;

  @NonNull
  public final ImageView discussionItemUserAvatar;

  @NonNull
  public final TextView discussionItemUserLocation;

  @NonNull
  public final TextView discussionItemUserNameLink;

  /**
   * Same object as rootView and getRoot(), because bind assigns it from the root instead of
   * finding it by id.
   */
  @NonNull
  public final CardView cardView;

  private DiscussionItemViewBinding(@NonNull CardView rootView,
      @NonNull View discussionItemBottomSeparator,
      @NonNull AnimatedToggleButton discussionItemCommentIconWithCount,
      @NonNull TextView discussionItemDateSubmitted, @NonNull TextView discussionItemDescription,
      @NonNull AnimatedToggleButton discussionItemLikeIcon, @NonNull TextView discussionItemTitle,
      @NonNull ImageView discussionItemUserAvatar, @NonNull TextView discussionItemUserLocation,
      @NonNull TextView discussionItemUserNameLink, @NonNull CardView cardView) {
    this.rootView = rootView;
    this.discussionItemBottomSeparator = discussionItemBottomSeparator;
    this.discussionItemCommentIconWithCount = discussionItemCommentIconWithCount;
    this.discussionItemDateSubmitted = discussionItemDateSubmitted;
    this.discussionItemDescription = discussionItemDescription;
    this.discussionItemLikeIcon = discussionItemLikeIcon;
    this.discussionItemTitle = discussionItemTitle;
    this.discussionItemUserAvatar = discussionItemUserAvatar;
    this.discussionItemUserLocation = discussionItemUserLocation;
    this.discussionItemUserNameLink = discussionItemUserNameLink;
    this.cardView = cardView;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscussionItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attaching is done by addView below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.discussion_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscussionItemViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    missingId: {
      // The separator is typed as a plain View, so a view of any type under this id is accepted.
      id = R.id.discussion_item_bottom_separator;
      View discussionItemBottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (discussionItemBottomSeparator == null) {
        break missingId;
      }

      // Both toggle lookups are assigned to AnimatedToggleButton locals, so a different view type
      // under these ids fails with ClassCastException instead of being reported as missing.
      id = R.id.discussion_item_comment_icon_with_count;
      AnimatedToggleButton discussionItemCommentIconWithCount = ViewBindings.findChildViewById(rootView, id);
      if (discussionItemCommentIconWithCount == null) {
        break missingId;
      }

      id = R.id.discussion_item_date_submitted;
      TextView discussionItemDateSubmitted = ViewBindings.findChildViewById(rootView, id);
      if (discussionItemDateSubmitted == null) {
        break missingId;
      }

      id = R.id.discussion_item_description;
      TextView discussionItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (discussionItemDescription == null) {
        break missingId;
      }

      id = R.id.discussion_item_like_icon;
      AnimatedToggleButton discussionItemLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (discussionItemLikeIcon == null) {
        break missingId;
      }

      id = R.id.discussion_item_title;
      TextView discussionItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (discussionItemTitle == null) {
        break missingId;
      }

      id = R.id.discussion_item_user_avatar;
      ImageView discussionItemUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (discussionItemUserAvatar == null) {
        break missingId;
      }

      id = R.id.discussion_item_user_location;
      TextView discussionItemUserLocation = ViewBindings.findChildViewById(rootView, id);
      if (discussionItemUserLocation == null) {
        break missingId;
      }

      id = R.id.discussion_item_user_name_link;
      TextView discussionItemUserNameLink = ViewBindings.findChildViewById(rootView, id);
      if (discussionItemUserNameLink == null) {
        break missingId;
      }

      // Taken from the root with no lookup, and only after all nine ids were found; a root that is
      // not a CardView throws ClassCastException here.
      CardView cardView = (CardView) rootView;

      return new DiscussionItemViewBinding((CardView) rootView, discussionItemBottomSeparator,
          discussionItemCommentIconWithCount, discussionItemDateSubmitted, discussionItemDescription,
          discussionItemLikeIcon, discussionItemTitle, discussionItemUserAvatar,
          discussionItemUserLocation, discussionItemUserNameLink, cardView);
    }
    // id holds the last id tried, so the message names exactly the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
