/*
 * Finds ConversationsFragment's views in a source view and sets them on the fragment, then unbind
 * nulls them again. Only the empty-state container is required. The list and the empty label are
 * optional lookups, so they may stay null when the layout lacks those ids.
 */
package com.gallarex.conversation.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class ConversationsFragment_ViewBinding implements Unbinder {
  private ConversationsFragment target;

  public ConversationsFragment_ViewBinding(ConversationsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.conversation_list, "field 'recyclerView'", RecyclerView.class);
    // This lookup throws if conversation_empty_container is absent, unlike the two optional
    // lookups around it.
    target.emptyStateContainer = Utils.findRequiredView(source, R.id.conversation_empty_container, "field 'emptyStateContainer'");
    target.noConversationLabel = Utils.findOptionalViewAsType(source, R.id.fragment_conversations_empty_label, "field 'noConversationLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    ConversationsFragment target = this.target;
    // The first unbind sets target to null, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyStateContainer = null;
    target.noConversationLabel = null;
  }
}
