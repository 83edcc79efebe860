/*
 * Binds an already inflated no-content view for the discussions feed to typed fields: a
 * LinearLayout root with a button, an icon and a label. Only bind is offered, with no inflate or
 * getRoot, so callers must inflate the layout themselves and pass its root in. The root is exposed
 * only through dummyViewContainer.
 */
package com.renlarex.hipyard.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class DiscussionsFeedNoContentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button discussionsFeedNoContentBtn;

  @NonNull
  public final ImageView discussionsFeedNoContentIcon;

  @NonNull
  public final TextView discussionsFeedNoContentLabel;

  /**
   * Same object as the private rootView, because bind assigns it from the root instead of finding
   * it by id.
   */
  @NonNull
  public final LinearLayout dummyViewContainer;

  private DiscussionsFeedNoContentBinding(@NonNull LinearLayout rootView,
      @NonNull Button discussionsFeedNoContentBtn,
      @NonNull ImageView discussionsFeedNoContentIcon,
      @NonNull TextView discussionsFeedNoContentLabel,
      @NonNull LinearLayout dummyViewContainer) {
    this.rootView = rootView;
    this.discussionsFeedNoContentBtn = discussionsFeedNoContentBtn;
    this.discussionsFeedNoContentIcon = discussionsFeedNoContentIcon;
    this.discussionsFeedNoContentLabel = discussionsFeedNoContentLabel;
    this.dummyViewContainer = dummyViewContainer;
  }

  @NonNull
  public static DiscussionsFeedNoContentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    missingId: {
      // Children are checked in the order button, icon, label; when several are missing, only the
      // first is named.
      id = R.id.discussions_feed_no_content_btn;
      Button discussionsFeedNoContentBtn = ViewBindings.findChildViewById(rootView, id);
      if (discussionsFeedNoContentBtn == null) {
        break missingId;
      }

      id = R.id.discussions_feed_no_content_icon;
      ImageView discussionsFeedNoContentIcon = ViewBindings.findChildViewById(rootView, id);
      if (discussionsFeedNoContentIcon == null) {
        break missingId;
      }

      id = R.id.discussions_feed_no_content_label;
      TextView discussionsFeedNoContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (discussionsFeedNoContentLabel == null) {
        break missingId;
      }

      // The root is cast with no lookup after all three children were found; a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout dummyViewContainer = (LinearLayout) rootView;

      return new DiscussionsFeedNoContentBinding((LinearLayout) rootView,
          discussionsFeedNoContentBtn, discussionsFeedNoContentIcon,
          discussionsFeedNoContentLabel, dummyViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
