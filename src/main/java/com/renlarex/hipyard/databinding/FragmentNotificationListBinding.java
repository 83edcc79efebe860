/*
 * Binds the fragment_notification_list layout, whose FrameLayout root doubles as the containerView
 * field, together with an empty-state group, its label and icon, the list and a retry button.
 * inflate builds the view tree and hands it to bind. bind casts the root first and then checks
 * each child id in order. It throws a NullPointerException naming the first id that is absent, and
 * constructs the binding only when every lookup succeeds.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class FragmentNotificationListBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView: bind passes the cast root into both constructor slots.
   */
  @NonNull
  public final FrameLayout containerView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button retryButton;

  /**
   * emptyIcon is the last parameter although its field is declared before recyclerView. The call
   * in bind passes it last to match.
   */
  private FragmentNotificationListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerView, @NonNull LinearLayout emptyView,
      @NonNull TextView emptyLabel, @NonNull RecyclerView recyclerView,
      @NonNull Button retryButton, @NonNull ImageView emptyIcon) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.emptyView = emptyView;
    this.emptyLabel = emptyLabel;
    this.emptyIcon = emptyIcon;
    this.recyclerView = recyclerView;
    this.retryButton = retryButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_notification_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationListBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast runs before any id lookup, so a root that is not a FrameLayout fails with
      // ClassCastException even when every child exists.
      FrameLayout containerView = (FrameLayout) rootView;

      // id is set before each lookup so the break target can name the view that was not found.
      id = R.id.fragment_notifications_empty;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fragment_notifications_empty_label;
      TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.fragment_notifications_recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_notifications_retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // Unlike the other ids here, this one uses the list_view_info_header prefix; it is still
      // looked up under this layout's root.
      id = R.id.list_view_info_header_empty_icon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      // containerView is passed twice, once as rootView and once as the containerView field.
      return new FragmentNotificationListBinding(containerView, containerView, emptyView,
          emptyLabel, recyclerView, retryButton, emptyIcon);
    }
    // Reached only by break; the id left by the failed step becomes a package:type/entry name in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
