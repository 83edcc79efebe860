/*
 * Declares what the receipt list presenter asks of its screen: build the adapter for a user,
 * append or clear receipts, replace one updated receipt, and report an error.
 */
package com.gallarex.transaction.receiptlist.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.model.User;

import java.util.List;

public interface TransactionReceiptsView extends BaseView {
    void updateReceipt(TransactionReceipt receipt);

    void initAdapter(User user);

    void showReceipts(List list);

    void showError(String errorMessage);

    void clearReceipts();
}
