package com.renlarex.hipyard.item.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.ItemStash;

/**
 * The item pager as its presenter drives it.
 */
public interface ItemActivityView extends BaseView {

    /** A further page of the list arrived; the pager appends its items. */
    void onItemsLoaded(ItemStash stash);

    /** Shows a short message; resId is a string resource. */
    void showMessage(int resId);
}
