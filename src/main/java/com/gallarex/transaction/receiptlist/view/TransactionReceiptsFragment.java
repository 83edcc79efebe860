/*
 * Shows the transaction receipt list as a swipe-to-refresh paged list and serves as the view for a
 * TransactionReceiptsPresenter, which it creates and injects in onCreate. Lifecycle order matters
 * here. onViewCreated binds the presenter, which calls back into initAdapter, and only then passes
 * the new adapter and the presenter to setupList; onDestroyView detaches the presenter before the
 * view is torn down. Each result page is appended to the adapter, and tapping a receipt opens its
 * detail activity.
 */
package com.gallarex.transaction.receiptlist.view;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.model.User;
import com.gallarex.transaction.receiptdetail.view.TransactionReceiptActivity;
import com.gallarex.transaction.receiptlist.presenter.TransactionReceiptsPresenter;
import com.gallarex.transaction.view.AbstractTransactionFragment;

import java.util.List;

public class TransactionReceiptsFragment extends AbstractTransactionFragment<TransactionReceiptsAdapter> implements TransactionReceiptsView,
        SwipeRefreshLayout.OnRefreshListener, TransactionReceiptsAdapter.TransactionReceiptsAdapterCallback {

    private TransactionReceiptsAdapter adapter;

    private TransactionReceiptsPresenter presenter;

    @Override
    public void updateReceipt(TransactionReceipt receipt) {
        adapter.updateItem(receipt);
    }

    @Override
    public void openReceiptDetail(TransactionReceipt receipt) {
        startActivity(TransactionReceiptActivity.createIntent(getActivity(), receipt));
    }

    @Override
    public void initAdapter(User user) {
        adapter = new TransactionReceiptsAdapter(user, this);
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void showReceipts(List list) {
        setLoading(false);
        setErrorVisible(false);

        adapter.addItems(list);
        boolean isEmpty = (adapter.getItemCount() == 0);
        setEmptyVisible(isEmpty);
    }

    @Override
    public void showError(String errorMessage) {
        setLoading(false);
        setErrorVisible(true);
    }

    @Override
    public void clearReceipts() {
        adapter.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TransactionReceiptsPresenter();
        // Injection has to finish before onViewCreated calls bindView, which uses the injected
        // event bus and user store.
        HipYardApplication.getInstance().getApplicationComponent().injectTransactionReceiptsPresenter(presenter);
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onRetryClicked() {
        setErrorVisible(false);
        // Retry goes through refresh, so it clears the list and starts again from page 1 rather
        // than repeating only the failed page.
        setLoading(true);
        onRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before setupList, because bindView is what creates adapter through
        // initAdapter; in the other order setupList would receive a null adapter.
        presenter.bindView(savedInstanceState, this);
        setupList(adapter, presenter);

        setErrorVisible(false);
        setEmptyState(R.string.transactions_past_empty_title, R.string.transactions_empty_description, R.drawable.ic_transaction_empty_state);
    }
}
