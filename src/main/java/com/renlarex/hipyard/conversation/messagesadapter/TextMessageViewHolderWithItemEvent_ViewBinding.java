/*
 * Connects the item-event holder's fields to views in the row after the parent binding has filled
 * the base fields. The card, thumbnail and three text views are required and fail with an error
 * naming the field if they are missing or of the wrong type. The reserve button and avatar are
 * optional and stay null when absent. unbind nulls all of them once, then calls the parent.
 */
package com.renlarex.hipyard.conversation.messagesadapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class TextMessageViewHolderWithItemEvent_ViewBinding extends TextMessageViewHolder_ViewBinding {
  private TextMessageViewHolderWithItemEvent target;

  public TextMessageViewHolderWithItemEvent_ViewBinding(TextMessageViewHolderWithItemEvent target,
      View source) {
    super(target, source);

    this.target = target;

    target.mEventView = Utils.findRequiredView(source, R.id.item_event, "field 'mEventView'");
    target.mEventThumbnail = Utils.findRequiredViewAsType(source, R.id.event_thumbnail, "field 'mEventThumbnail'", ImageView.class);
    target.mEventGreeting = Utils.findRequiredViewAsType(source, R.id.event_text_1, "field 'mEventGreeting'", TextView.class);
    target.mEventMessage = Utils.findRequiredViewAsType(source, R.id.event_text_2, "field 'mEventMessage'", TextView.class);
    target.mEventDetails = Utils.findRequiredViewAsType(source, R.id.event_text_3, "field 'mEventDetails'", TextView.class);
    target.mReserveButton = Utils.findOptionalViewAsType(source, R.id.reserve_interest_button, "field 'mReserveButton'", Button.class);
    target.mMessageUserAvatar = Utils.findOptionalViewAsType(source, R.id.message_list_user_avatar, "field 'mMessageUserAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    TextMessageViewHolderWithItemEvent target = this.target;
    // Calling unbind again after the first call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventView = null;
    target.mEventThumbnail = null;
    target.mEventGreeting = null;
    target.mEventMessage = null;
    target.mEventDetails = null;
    target.mReserveButton = null;
    target.mMessageUserAvatar = null;

    super.unbind();
  }
}
