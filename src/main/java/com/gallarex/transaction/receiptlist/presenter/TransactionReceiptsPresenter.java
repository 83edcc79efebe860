/*
 * Loads transaction receipts one page at a time into a TransactionReceiptsView and acts as the
 * Paginate callbacks that decide when the next page is requested. bindView attaches the view,
 * registers on the event bus and has the view build its adapter; detachView undoes that
 * registration. Each fetch sets loading, requests the current page from the API, delivers the
 * result on the main thread and clears loading when the request ends. refresh cancels any request
 * in flight, restarts at page 1 and empties the list. Receipt update events are passed to the view
 * so it can change a single row in place.
 */
package com.gallarex.transaction.receiptlist.presenter;

import android.os.Bundle;

import com.renlarex.hipyard.member.UserStore;
import com.paginate.Paginate;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.PaginatedList;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.transaction.event.TransactionReceiptUpdatedEvent;
import com.gallarex.transaction.receiptlist.view.TransactionReceiptsView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransactionReceiptsPresenter extends BasePresenter<TransactionReceiptsView> implements Paginate.Callbacks {

    @Inject
    GallaRexApi api;

    @Inject
    UserStore userStore;

    @Inject
    EventBus eventBus;

    private boolean loading = false;
    /**
     * Starts true so Paginate asks for content at first; afterwards it is copied from each
     * response's hasNext.
     */
    private boolean hasMore = true;
    /**
     * The page number of the next request, advanced only when a response reports more. For
     * example, page 1 with hasNext true moves it to 2; a last page leaves it unchanged.
     */
    private int page = 1;
    /**
     * The latest request, kept so that refresh can cancel it before resetting page.
     */
    private Disposable pageRequest;

    public void bindView(Bundle savedInstanceState, TransactionReceiptsView view) {
        super.attachView(savedInstanceState, view);
        eventBus.register(this);
        view.initAdapter(userStore.getUser());
    }

    public void refresh() {
        if (pageRequest != null) {
            // Disposing stops an older page from arriving after the reset and being appended to
            // the cleared list.
            pageRequest.dispose();
        }
        page = 1;
        // hasMore is not reset here; the first page's response replaces it.
        getView().clearReceipts();
        fetchPage();
    }

    private void clearLoading() {
        loading = false;
    }

    private void fetchPage() {
        loading = true;
        addDisposable(
                pageRequest = api
                        .getTransactionReceipts(page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(() -> this.clearLoading())
                        .subscribeWith(new DisposableSingleObserver<PaginatedList<TransactionReceipt>>() {

                            @Override
                            public void onSuccess(PaginatedList<TransactionReceipt> list) {
                                if (list.hasNext()) {
                                    page++;
                                }
                                hasMore = list.hasNext();
                                getView().showReceipts(list.getList());
                            }

                            @Override
                            public void onError(Throwable e) {
                                // page is not advanced on failure, so the next load-more asks for
                                // the same page again.
                                getView().showError(e.getMessage());
                            }
                        })
        );
    }

    private void requestNextPage() {
        fetchPage();
    }

    @Override
    public void onLoadMore() {
        requestNextPage();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return !hasMore;
    }

    /**
     * Delivered on the main thread so the view can be updated directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransactionReceiptUpdatedEvent event) {
        getView().updateReceipt(event.getReceipt());
    }

    @Override
    public void detachView() {
        super.detachView();
        // Pairs with the register call in bindView; without it the bus would keep delivering
        // events to this presenter after its view has gone.
        eventBus.unregister(this);
    }
}
