/*
 * Connects each view field of the reservation holder to its view in the row, and later releases
 * them. The constructor first lets the parent binding fill the base holder's fields, then looks up
 * each of this holder's views by id as required, so a missing view or one of the wrong type fails
 * at once with an error naming the field. unbind nulls these fields and then hands off to the
 * parent, and it may run only once.
 */
package com.renlarex.hipyard.conversation.messagesadapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class TextMessageViewHolderForReservedItem_ViewBinding extends TextMessageViewHolder_ViewBinding {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private TextMessageViewHolderForReservedItem target;

  public TextMessageViewHolderForReservedItem_ViewBinding(TextMessageViewHolderForReservedItem target,
      View source) {
    super(target, source);

    this.target = target;

    // The card is looked up as a plain View, since the holder only sets its visibility,
    // background, tag and click listener.
    target.mEventView = Utils.findRequiredView(source, R.id.item_event, "field 'mEventView'");
    target.mStatusMessage = Utils.findRequiredViewAsType(source, R.id.status_message, "field 'mStatusMessage'", TextView.class);
    target.mEventThumbnail = Utils.findRequiredViewAsType(source, R.id.event_thumbnail, "field 'mEventThumbnail'", ImageView.class);
    target.mEventGreeting = Utils.findRequiredViewAsType(source, R.id.reserved_title, "field 'mEventGreeting'", TextView.class);
    target.mMeetupIcon = Utils.findRequiredViewAsType(source, R.id.meetup_icon, "field 'mMeetupIcon'", ImageView.class);
    target.mMeetupMonth = Utils.findRequiredViewAsType(source, R.id.meetup_month, "field 'mMeetupMonth'", TextView.class);
    target.mMeetupDay = Utils.findRequiredViewAsType(source, R.id.meetup_day, "field 'mMeetupDay'", TextView.class);
    target.mMeetupTime = Utils.findRequiredViewAsType(source, R.id.meetup_time, "field 'mMeetupTime'", TextView.class);
    target.mMeetupPlace = Utils.findRequiredViewAsType(source, R.id.meetup_place, "field 'mMeetupPlace'", TextView.class);
    target.mMeetupPlaceholder = Utils.findRequiredViewAsType(source, R.id.meetup_placeholder, "field 'mMeetupPlaceholder'", TextView.class);
    target.mMeetupPlaceholderAsk = Utils.findRequiredViewAsType(source, R.id.meetup_placeholder_ask, "field 'mMeetupPlaceholderAsk'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.view_transaction_button, "field 'mButton'", Button.class);
  }

  @Override
  public void unbind() {
    TextMessageViewHolderForReservedItem target = this.target;
    // A second unbind call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventView = null;
    target.mStatusMessage = null;
    target.mEventThumbnail = null;
    target.mEventGreeting = null;
    target.mMeetupIcon = null;
    target.mMeetupMonth = null;
    target.mMeetupDay = null;
    target.mMeetupTime = null;
    target.mMeetupPlace = null;
    target.mMeetupPlaceholder = null;
    target.mMeetupPlaceholderAsk = null;
    target.mButton = null;

    // The parent's unbind runs last, after this class's own fields are cleared, which reverses the
    // constructor's order.
    super.unbind();
  }
}
