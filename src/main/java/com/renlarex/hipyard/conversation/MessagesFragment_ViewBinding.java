/*
 * Binds the nine view fields of MessagesFragment from an inflated layout and clears them again
 * through Butterknife's Unbinder. The constructor looks each id up under source and assigns the
 * matching field. unbind nulls the same fields and drops the target, so the target is held only
 * from construction until the first unbind.
 */
package com.renlarex.hipyard.conversation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarex.view.ViewSelector;
import com.renlarex.hipyard.R;

public class MessagesFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value marks that unbind has already run.
   */
  private MessagesFragment target;

  public MessagesFragment_ViewBinding(MessagesFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field.
    target.messageListView = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'messageListView'", RecyclerView.class);
    target.sendMessageButton = Utils.findRequiredViewAsType(source, R.id.send_message_button, "field 'sendMessageButton'", Button.class);
    target.attachImageButton = Utils.findRequiredViewAsType(source, R.id.attach_image_button, "field 'attachImageButton'", ImageButton.class);
    target.sendMessageEditText = Utils.findRequiredViewAsType(source, R.id.send_message_edit_text, "field 'sendMessageEditText'", EditText.class);
    target.messageComposerViewSelector = Utils.findRequiredViewAsType(source, R.id.message_composer_view_selector, "field 'messageComposerViewSelector'", ViewSelector.class);
    // referenceItemView and conversationEmptyText are looked up as plain View, so any view type
    // under those ids is accepted.
    target.referenceItemView = Utils.findRequiredView(source, R.id.reference_item, "field 'referenceItemView'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.conversationEmptyText = Utils.findRequiredView(source, R.id.conversation_empty_text, "field 'conversationEmptyText'");
    target.messageDisabledWarning = Utils.findRequiredViewAsType(source, R.id.message_disabled_warning, "field 'messageDisabledWarning'", TextView.class);
  }

  @Override
  public void unbind() {
    MessagesFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here; a field added to one list must be
    // added to the other.
    target.messageListView = null;
    target.sendMessageButton = null;
    target.attachImageButton = null;
    target.sendMessageEditText = null;
    target.messageComposerViewSelector = null;
    target.referenceItemView = null;
    target.toolbar = null;
    target.conversationEmptyText = null;
    target.messageDisabledWarning = null;
  }
}
