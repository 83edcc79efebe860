/*
 * Declares the calls the transaction group presenter makes on its view: list and total updates,
 * dialogs, the popup menu, loading state and navigation to other screens. In the fragment that
 * implements it, updateTotalPrice, setHeaderText, onTransactionsLoaded and showErrorToast post
 * their work to the main thread, while the other methods touch views directly.
 */
package com.gallarex.transaction.groupdetail.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Item;
import com.gallarex.model.TransactionGroup;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.model.User;

import java.util.List;

public interface TransactionGroupView extends BaseView {

    void updateTotalPrice(String amountDueTotalText);

    void showErrorToast(String errorString);

    void showDeleteItemDialog(Item item);

    void finishActionMode();

    void finishActivity();

    void setTransactions(List shoppingCartList, String headerTitle);

    void restoreItem(Item item);

    void onTransactionsLoaded(List items, String currencyCode, TransactionGroup.Meetup meetup);

    void hideKeyboard();

    void openReceipt(TransactionReceipt transactionReceipt);

    void openUserProfile(User user);

    void openScheduleMeetup(TransactionGroup.Meetup meetup, User user);

    void showConfirmDialog(String message);

    void setHeaderText(String headerTitle);

    void setupTransactionList(String transactionGroupRole, TransactionGroup transactionGroup, String currencyCode);

    void openMessages(User user);

    /**
     * label is a string resource id for the first popup entry, which is shown only when
     * cancelTransactionEnabled is true.
     */
    void showPopupMenu(boolean cancelTransactionEnabled, int label);

    void setMarkSoldEnabled(boolean enabled);

    void showCancelTransactionDialog(String role, Item item);

    void setUser(User user, String transactionGroupRole);

    void setupToolbar(String title);

    void showLoadingDialog(boolean show);

    void showGenericError();

    void setMarkSoldText(String itemCount);

    void onItemUpdated(Item item);
}
