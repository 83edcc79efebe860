/*
 * Binds the conversations_list_view layout to typed fields: a FrameLayout root holding a
 * conversation list and an empty-state container with its icon and label. Inflation always goes
 * through bind. bind checks all four children in a fixed order and throws at the first one not
 * found, naming it by resource name.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class ConversationsListViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The empty-state container is looked up by its own id, and the icon and label are looked up
   * from the root by theirs, so each is reachable directly.
   */
  @NonNull
  public final LinearLayout conversationEmptyContainer;

  @NonNull
  public final RecyclerView conversationList;

  @NonNull
  public final ImageView fragmentConversationEmptyIcon;

  @NonNull
  public final TextView fragmentConversationsEmptyLabel;

  private ConversationsListViewBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout conversationEmptyContainer, @NonNull RecyclerView conversationList,
      @NonNull ImageView fragmentConversationEmptyIcon,
      @NonNull TextView fragmentConversationsEmptyLabel) {
    this.rootView = rootView;
    this.conversationEmptyContainer = conversationEmptyContainer;
    this.conversationList = conversationList;
    this.fragmentConversationEmptyIcon = fragmentConversationEmptyIcon;
    this.fragmentConversationsEmptyLabel = fragmentConversationsEmptyLabel;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationsListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; it is attached below only when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.conversations_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationsListViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    missingId: {
      // Order matters for the error: with both the container and the list missing, only
      // conversation_empty_container is reported.
      id = R.id.conversation_empty_container;
      LinearLayout conversationEmptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (conversationEmptyContainer == null) {
        break missingId;
      }

      id = R.id.conversation_list;
      RecyclerView conversationList = ViewBindings.findChildViewById(rootView, id);
      if (conversationList == null) {
        break missingId;
      }

      id = R.id.fragment_conversation_empty_icon;
      ImageView fragmentConversationEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (fragmentConversationEmptyIcon == null) {
        break missingId;
      }

      id = R.id.fragment_conversations_empty_label;
      TextView fragmentConversationsEmptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentConversationsEmptyLabel == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with any other root type throws
      // ClassCastException here.
      return new ConversationsListViewBinding((FrameLayout) rootView, conversationEmptyContainer,
          conversationList, fragmentConversationEmptyIcon, fragmentConversationsEmptyLabel);
    }
    // id still holds the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
