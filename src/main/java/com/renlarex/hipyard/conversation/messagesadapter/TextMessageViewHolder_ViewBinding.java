/*
 * Fills the base message holder's fields from the row's views and releases them on unbind. Every
 * view here is optional, so a missing one leaves its field null, and the two subclass bindings run
 * this constructor first and this unbind last.
 */
package com.renlarex.hipyard.conversation.messagesadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.views.GallaRexTextView;

public class TextMessageViewHolder_ViewBinding implements Unbinder {
  private TextMessageViewHolder target;

  public TextMessageViewHolder_ViewBinding(TextMessageViewHolder target, View source) {
    this.target = target;

    // Unlike the others, this lookup is a plain findViewById, so there is no type check and no
    // error naming the field.
    target.mMessageView = source.findViewById(R.id.item_message);
    target.mMessageBody = Utils.findOptionalViewAsType(source, R.id.message_list_item_body, "field 'mMessageBody'", GallaRexTextView.class);
    target.mMessageImage = Utils.findOptionalViewAsType(source, R.id.message_list_item_image, "field 'mMessageImage'", ImageView.class);
    target.mMessageFailIcon = Utils.findOptionalViewAsType(source, R.id.message_list_item_fail_icon, "field 'mMessageFailIcon'", ImageView.class);
    target.mMessageUserPicture = Utils.findOptionalViewAsType(source, R.id.message_list_item_picture, "field 'mMessageUserPicture'", ImageView.class);
    target.mMessageTimeText = Utils.findOptionalViewAsType(source, R.id.message_list_item_timestamp, "field 'mMessageTimeText'", TextView.class);
    target.mMessageReadAt = Utils.findOptionalViewAsType(source, R.id.message_list_item_read_at, "field 'mMessageReadAt'", TextView.class);
  }

  @Override
  public void unbind() {
    TextMessageViewHolder target = this.target;
    // A second call throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageView = null;
    target.mMessageBody = null;
    target.mMessageImage = null;
    target.mMessageFailIcon = null;
    target.mMessageUserPicture = null;
    target.mMessageTimeText = null;
    target.mMessageReadAt = null;
  }
}
