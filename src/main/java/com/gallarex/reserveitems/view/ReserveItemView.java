/*
 * The calls the reserve-item presenter makes to drive the screen; ReserveItemFragment implements
 * them by updating its views or passing them on to its host.
 */
package com.gallarex.reserveitems.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Transaction;

import java.util.Date;

public interface ReserveItemView extends BaseView {

    void setTitle(int titleRes);

    void setUnreserveVisible(boolean isVisible);

    void showPriceError(boolean show);

    void showBuyerMessage(String displayName);

    void showError(String errorMessage);

    /**
     * Null values clear the meetup display.
     */
    void updateMeetup(Date meetupTime, String meetupPlace, Integer meetupReminder);

    /**
     * message is a string resource id; popBackStack tells the host whether to leave the screen.
     */
    void showSaveResult(int message, boolean popBackStack);

    void onTransactionUpdated(Transaction transaction, boolean itemCreation);

    void showProgressDialog(boolean isShow);
}
