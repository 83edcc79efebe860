package com.gallarex.transaction.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.paginate.Paginate;
import com.renlarex.hipyard.R;

/**
 * A pull-to-refresh list of one kind of transaction, paged by its presenter, with a loading
 * state, an empty state and an error state whose retry calls {@link #onRetryClicked()}. Pulling
 * down calls {@link #reload()} unless a subclass handles onRefresh itself.
 */
public abstract class AbstractTransactionFragment<A extends RecyclerView.Adapter<?>> extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView list;
    private View emptyView;
    private View errorView;
    private Paginate paginate;

    /** Shows the list's first page again after an error. */
    public abstract void onRetryClicked();

    /** Empties the list and loads it again from the first page. */
    public void reload() {
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transaction_list, container, false);
        swipeRefresh = root.findViewById(R.id.transaction_list_refresh);
        list = root.findViewById(R.id.transaction_list);
        emptyView = root.findViewById(R.id.transaction_list_empty);
        errorView = root.findViewById(R.id.transaction_list_error);
        swipeRefresh.setOnRefreshListener(this);
        root.findViewById(R.id.transaction_list_retry).setOnClickListener(v -> onRetryClicked());
        return root;
    }

    /** Sets the adapter; the presenter pages it in as the list nears its end. */
    protected void setupList(A adapter, Paginate.Callbacks callbacks) {
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        paginate = Paginate.with(list, callbacks).addLoadingListItem(false).build();
    }

    protected void setEmptyState(@StringRes int title, @StringRes int description, @DrawableRes int image) {
        ((TextView) emptyView.findViewById(R.id.transaction_list_empty_title)).setText(title);
        ((TextView) emptyView.findViewById(R.id.transaction_list_empty_description)).setText(description);
        ((ImageView) emptyView.findViewById(R.id.transaction_list_empty_image)).setImageResource(image);
    }

    protected void setLoading(boolean loading) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(loading);
        }
    }

    protected void setEmptyVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setErrorVisible(boolean visible) {
        if (errorView != null) {
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
            list.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        if (paginate != null) {
            paginate.unbind();
            paginate = null;
        }
        super.onDestroyView();
    }
}
