/*
 * The operations the presenter calls on the groups list: add a page, add or replace one group,
 * remove or clear groups, and show an error or a cancellation message.
 */
package com.gallarex.transaction.grouplist.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.TransactionGroup;

import java.util.List;

public interface TransactionsView extends BaseView {
    void removeGroup(TransactionGroup group);
    void showGroups(List groups);
    void showGroup(TransactionGroup group);
    void showError(String message);
    void clearGroups();
    void showCancelledMessage(TransactionGroup group);
}
