/*
 * The current-transactions tab. It owns a presenter and a group adapter and shows what the
 * presenter reports through the TransactionsView methods. The presenter is created and injected in
 * onCreate, attached in onViewCreated before the list is set up, and destroyed in onDestroyView.
 * Each add, update or remove keeps the adapter in sync with the empty, error and loading states.
 */
package com.gallarex.transaction.grouplist.view;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.google.android.material.snackbar.Snackbar;
import com.gallarex.model.TransactionGroup;
import com.gallarex.transaction.groupdetail.view.TransactionGroupActivity;
import com.gallarex.transaction.grouplist.presenter.TransactionsPresenter;
import com.gallarex.transaction.view.AbstractTransactionFragment;
import com.gallarex.view.BaseActivity;

import java.util.List;

public class TransactionsFragment extends AbstractTransactionFragment<TransactionGroupsAdapter> implements TransactionsView,
        SwipeRefreshLayout.OnRefreshListener, TransactionGroupsAdapter.TransactionGroupsAdapterCallback {
    private TransactionsPresenter presenter;
    private TransactionGroupsAdapter adapter;

    @Override
    public void removeGroup(TransactionGroup transactionGroup) {
        adapter.remove(transactionGroup);
    }

    @Override
    public void openGroup(TransactionGroup transactionGroup) {
        // Needs the group's user to be present, because its id is read for the intent.
        startActivity(TransactionGroupActivity.createIntent(getContext(),
                transactionGroup.mode,
                transactionGroup.user.id,
                transactionGroup));
    }

    @Override
    public void reload() {
        // Clears the list at once; refresh clears it again through clearGroups before fetching
        // page 1.
        adapter.clear();
        presenter.refresh();
    }

    @Override
    public void showGroups(List groups) {
        setLoading(false);
        setErrorVisible(false);
        adapter.addAll(groups);

        // Checked after adding, so a first page with no groups shows the empty state.
        setEmptyVisible(adapter.getItemCount() == 0);
    }

    @Override
    public void showGroup(TransactionGroup group) {
        adapter.addOrUpdate(group);
        // Rechecked because addOrUpdate may add a group to a list that was empty.
        setEmptyVisible(adapter.getItemCount() == 0);
    }

    @Override
    public void showError(String message) {
        setLoading(false);
        setErrorVisible(true);
    }

    @Override
    public void clearGroups() {
        adapter.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TransactionsPresenter();
        // Injection must happen before onViewCreated, since attach registers with the injected
        // event bus.
        HipYardApplication.getInstance().getApplicationComponent().injectTransactionsPresenter(presenter);
        adapter = new TransactionGroupsAdapter(this);
    }

    @Override
    public void onDestroyView() {
        // Destroying the presenter with the view unregisters it from the event bus. A recreated
        // view attaches the same presenter again.
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onRetryClicked() {
        setErrorVisible(false);
        setLoading(true);
        reload();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is attached before setupList, which receives it as the pagination
        // callback.
        presenter.attach(savedInstanceState, this);

        setupList(adapter, presenter);

        setErrorVisible(false);
        setEmptyState(R.string.transactions_current_empty_title,
                R.string.transactions_empty_description,
                R.drawable.ic_transaction_empty_state);
    }

    @Override
    public void showCancelledMessage(TransactionGroup transactionGroup) {
        // Needs the group's user to have a first name for the confirmation text.
        BaseActivity.showSnackbar(getView(),
                getString(R.string.transaction_cancelled_confirmation, transactionGroup.user.firstName),
                Snackbar.LENGTH_LONG);
    }
}
