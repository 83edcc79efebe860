/*
 * Callbacks the buy composer's presenter calls on its screen: fill in the item, recipient and
 * message hint, move focus to the message, show progress or an error, and finish with the posted
 * comment plus string resources for the confirmation.
 */
package com.gallarex.item.details.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Comment;
import com.gallarex.model.Item;

public interface BuyItemComposerFragmentView extends BaseView {

    void finishWithResult(final Comment comment,
                          final int titleResId,
                          final int resultMessageResId,
                          String sellerName);

    void populateItem(Item item);

    void requestMessageFocus();

    void setMessageHint(int message);

    void setRecipientName(String recipient);

    void showProgress(boolean show);

    void showError();

}
