/*
 * Loads transaction groups page by page for the list screen and keeps them current from event-bus
 * events. Paginate drives onLoadMore, isLoading and hasLoadedAllItems, which read the shared page,
 * loading and hasMore fields that fetchPage updates. Events either carry a group or only its id
 * and mode; in the second case the group is fetched first. Either way updateGroup fills in missing
 * data and recomputes totals before the view shows it. attach must run before any fetch or event,
 * since it registers with the bus and the callbacks call getView().
 */
package com.gallarex.transaction.grouplist.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarex.hipyard.member.UserStore;
import com.paginate.Paginate;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.Community;
import com.gallarex.model.Item;
import com.gallarex.model.PaginatedList;
import com.gallarex.model.TransactionGroup;
import com.gallarex.transaction.event.TransactionGroupCancelledEvent;
import com.gallarex.transaction.event.TransactionGroupUpdatedEvent;
import com.gallarex.transaction.grouplist.view.TransactionsView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class TransactionsPresenter extends BasePresenter<TransactionsView> implements Paginate.Callbacks {
    @Inject
    GallaRexApi api;

    @Inject
    UserStore userStore;

    @Inject
    EventBus eventBus;

    private boolean loading = false;
    /**
     * Starts true so Paginate asks for the first page; it is set only from a page's hasNext.
     */
    private boolean hasMore = true;
    /**
     * The next page to request, starting at 1; it advances only after a page reports that more
     * follow.
     */
    private int page = 1;
    /**
     * Held so refresh can dispose the request in flight before starting again from page 1.
     */
    private DisposableSingleObserver<PaginatedList<TransactionGroup>> fetchObserver;

    private void fetchPage() {
        // loading stays true until onFetchDone runs, so isLoading() reports a fetch in progress and
        // the same page is not requested twice.
        loading = true;
        addDisposable(
                fetchObserver = api.getTransactionGroups(page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(this::onFetchDone)
                        .subscribeWith(new DisposableSingleObserver<PaginatedList<TransactionGroup>>() {
                            @Override
                            public void onSuccess(PaginatedList<TransactionGroup> list) {
                                // For example, page 1 with hasNext true moves page to 2. The last
                                // page leaves page unchanged and sets hasMore to false.
                                if (list.hasNext()) {
                                    page++;
                                }
                                hasMore = list.hasNext();
                                getView().showGroups(list.getList());
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The list is left as it was; only the error state is shown.
                                getView().showError(e.getMessage());
                            }
                        })
        );
    }

    private void onFetchDone() {
        loading = false;
    }

    /**
     * Fills in a missing community and recomputes the count and total price before handing the
     * group to the view.
     */
    private void updateGroup(TransactionGroup group) {
        if (group.community == null) {
            // Assumes a current community exists when the group arrives without one.
            Community community = userStore.getCurrentCommunity();
            group.community = new TransactionGroup.Community();
            group.community.id = community.getId();
            group.community.name = community.getName();
        }

        double totalPrice = 0d;
        int totalItems = 0;
        if (group.items != null) {
            for (Item item : group.items) {
                // Only items whose transaction is in the cart count. For example, three items
                // where two are in the cart, priced "10.5" and null, give totalCount 2 and
                // totalPrice 10.5.
                if (item.getTransaction() != null && item.getTransaction().isInCart) {
                    totalItems++;
                    if (item.getTransaction().price != null) {
                        // Prices are strings, so a non-numeric value makes parseDouble throw
                        // NumberFormatException.
                        totalPrice += Double.parseDouble(item.getTransaction().price);
                    }
                }
            }
        }
        group.totalCount = totalItems;
        group.totalPrice = totalPrice;
        getView().showGroup(group);
    }

    public void attach(Bundle savedInstanceState, TransactionsView view) {
        super.attachView(savedInstanceState, view);
        // Registration follows attachView, so event handlers only run once a view is attached.
        eventBus.register(this);
    }

    public void refresh() {
        if (fetchObserver != null) {
            fetchObserver.dispose();
        }
        // Only the page number is reset here; hasMore keeps the value from the last fetch.
        page = 1;
        getView().clearGroups();
        fetchPage();
    }

    // Paginate: load the next page
    @Override
    public void onLoadMore() {
        fetchPage();
    }

    // Paginate: whether a page is being loaded
    @Override
    public boolean isLoading() {
        return loading;
    }

    // Paginate: whether all pages have been loaded
    @Override
    public boolean hasLoadedAllItems() {
        return !hasMore;
    }

    @Subscribe
    public void onEvent(TransactionGroupUpdatedEvent event) {
        // The event carries either a full group or only its id and mode. The id and mode are used
        // to fetch the group first.
        if (event.getTransactionGroup() == null) {
            addDisposable(
                    api.getTransactionGroup(event.getGroupId(), event.getMode())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableSingleObserver<TransactionGroup>() {
                                @Override
                                public void onSuccess(TransactionGroup transactionGroup) {
                                    // The mode from the event is used when the fetched group has
                                    // none.
                                    if (TextUtils.isEmpty(transactionGroup.mode)) {
                                        transactionGroup.mode = event.getMode();
                                    }
                                    updateGroup(transactionGroup);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed fetch is only logged, and the list keeps its
                                    // previous entry.
                                    Timber.e(e, "Error fetching transaction group");
                                }
                            }));
        } else {
            if (TextUtils.isEmpty(event.getTransactionGroup().mode)) {
                event.getTransactionGroup().mode = event.getMode();
            }
            updateGroup(event.getTransactionGroup());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Subscribe
    public void onEvent(TransactionGroupCancelledEvent event) {
        // The group is removed before the confirmation is shown.
        getView().removeGroup(event.getTransactionGroup());
        getView().showCancelledMessage(event.getTransactionGroup());
    }
}
