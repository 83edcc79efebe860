/*
 * Binds the six view fields of BuyItemComposerFragment by looking up each id in the inflated
 * source view and casting it to the expected widget type, then clears them on unbind. The target
 * is kept so unbind can null the same fields later, and clearing it makes any second unbind fail.
 */
package com.gallarex.item.details.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class BuyItemComposerFragment_ViewBinding implements Unbinder {
  private BuyItemComposerFragment target;

  public BuyItemComposerFragment_ViewBinding(BuyItemComposerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view has the wrong type, naming
    // the quoted field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.gallarex_action_bar, "field 'toolbar'", Toolbar.class);
    target.messageEditText = Utils.findRequiredViewAsType(source, R.id.fragment_buy_item_composer_message_edittext, "field 'messageEditText'", EditText.class);
    target.messageToText = Utils.findRequiredViewAsType(source, R.id.fragment_buy_item_composer_to_title, "field 'messageToText'", TextView.class);
    target.itemImageView = Utils.findRequiredViewAsType(source, R.id.fragment_buy_item_composer_item_image, "field 'itemImageView'", ImageView.class);
    target.itemTitleText = Utils.findRequiredViewAsType(source, R.id.fragment_buy_item_composer_item_title, "field 'itemTitleText'", TextView.class);
    target.itemSubtitleText = Utils.findRequiredViewAsType(source, R.id.fragment_buy_item_composer_item_asking, "field 'itemSubtitleText'", TextView.class);
  }

  @Override
  public void unbind() {
    BuyItemComposerFragment target = this.target;
    // The target is read and cleared before the fields are released, so the fields can be released
    // only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.messageEditText = null;
    target.messageToText = null;
    target.itemImageView = null;
    target.itemTitleText = null;
    target.itemSubtitleText = null;
  }
}
