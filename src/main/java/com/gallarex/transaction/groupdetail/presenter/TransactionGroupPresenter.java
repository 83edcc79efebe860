/*
 * Runs a transaction-group detail screen for one role: it holds the group, loads it from the API,
 * works out in-cart totals and pushes the results to the attached view. Every API call is observed
 * on the Android main thread and registered with addDisposable. Most calls show a loading dialog
 * first and hide it in doAfterTerminate. Successful changes are posted on the EventBus as updated
 * or cancelled events. onViewCreated must run before the other public methods, since they call
 * getView(). It leaves the screen loading with mark-sold disabled until loadGroup succeeds or
 * fails.
 */
package com.gallarex.transaction.groupdetail.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.PriceFormatter;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.api.error.UnprocessableEntityException;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.Item;
import com.gallarex.model.Transaction;
import com.gallarex.model.TransactionGroup;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.model.User;
import com.gallarex.transaction.event.TransactionGroupCancelledEvent;
import com.gallarex.transaction.event.TransactionGroupUpdatedEvent;
import com.gallarex.transaction.groupdetail.view.TransactionGroupView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class TransactionGroupPresenter extends BasePresenter<TransactionGroupView> {

    /**
     * The injected fields are package-visible and set through
     * TransactionGroupPresenter_MembersInjector rather than by the constructor, so they stay unset
     * until injection has run.
     */
    @Inject
    HipYardApplication application;
    @Inject
    UserStore userStore;
    @Inject
    EventBus eventBus;
    @Inject
    EventTracker eventTracker;
    @Inject
    GallaRexApi api;

    /**
     * Compared against "buyer" and "seller" and also passed to the API and the view;
     * showMarkAsSoldLabel calls role.equals, so it must be non-null by then.
     */
    private String role;
    private String groupId;
    /**
     * May be null when constructed; loadGroup replaces it with the server copy, and the
     * null-checking methods rely on that.
     */
    private TransactionGroup group;

    public TransactionGroupPresenter(String role, String groupId, TransactionGroup group) {
        this.role = role;
        this.groupId = groupId;
        this.group = group;
    }

    /**
     * Sums the prices of in-cart transactions and stores both sum and count on the group. An empty
     * price adds 0 but still counts; for example, in-cart prices "5.50", "" and "2" give a total
     * of 7.5 and a count of 3. A non-numeric price makes Double.parseDouble throw
     * NumberFormatException. Without group.community the current community's symbol is shown.
     */
    private void recalculateTotals() {
        int count = 0;
        double totalPrice = 0;
        for (Item item : group.items) {
            Transaction transaction = item.getTransaction();
            if (transaction.isInCart) {
                double price = TextUtils.isEmpty(transaction.price) ? 0 : Double.parseDouble(transaction.price);
                totalPrice += price;
                count ++;
            }
        }
        group.totalPrice = totalPrice;
        group.totalCount = count;
        showTotalPrice(getCurrencySymbol(), totalPrice);
    }

    private void loadGroup() {
        // Fetches by groupId and role, so it works even when the constructor received no group.
        Disposable disposable = api.getTransactionGroup(groupId, role)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<TransactionGroup>() {
                    @Override
                    public void onSuccess(TransactionGroup group) {
                        getView().showLoadingDialog(false);
                        TransactionGroupPresenter.this.group = group;
                        // display the user
                        showUser(TransactionGroupPresenter.this.group.user);
                        // calculate total price
                        double totalPrice = 0;
                        int count = 0;
                        for (Item item : TransactionGroupPresenter.this.group.items) {
                            Transaction transaction = item.getTransaction();
                            if (transaction.isInCart) {
                                count ++;
                                if (!TextUtils.isEmpty(transaction.price)) {
                                    totalPrice += Double.parseDouble(transaction.price);
                                }
                            }
                        }
                        TransactionGroupPresenter.this.group.totalPrice = totalPrice;
                        TransactionGroupPresenter.this.group.totalCount = count;

                        showMarkAsSoldLabel();

                        TransactionGroup.Community community = TransactionGroupPresenter.this.group.community;
                        if (community != null) {
                            showTotalPrice(community.currencySymbol, totalPrice);
                        }

                        // The view receives only the in-cart items, together with the meetup of
                        // the freshly loaded group.
                        getView().onTransactionsLoaded(TransactionGroupPresenter.this.group.getItemsInCart(), role, TransactionGroupPresenter.this.group.meetup);
                        // Re-enables the button that onViewCreated disabled, so marking sold is
                        // possible only after a successful load.
                        getView().setMarkSoldEnabled(true);
                        eventBus.post(new TransactionGroupUpdatedEvent(
                                TransactionGroupPresenter.this.group.user.getId(), role, TransactionGroupPresenter.this.group));
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showLoadingDialog(false);
                        // On failure the screen closes after the toast, because there is no group
                        // to show.
                        getView().showErrorToast(application.getString(R.string.error_fetch_transaction_failed));
                        getView().finishActivity();
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Prefers the group's own community symbol; before the group is loaded, or when it has none,
     * it falls back to the current community from userStore.
     */
    private String getCurrencySymbol() {
        if (group != null && group.community != null) {
            return group.community.currencySymbol;
        } else {
            return userStore.getCurrentCommunity().getCurrencySymbol();
        }
    }

    /**
     * These four helpers are identical; each is run from the doAfterTerminate of one request, so
     * the dialog closes after success or error alike.
     */
    private void hideProgressOnCancelDeletion() {
        getView().showLoadingDialog(false);
    }

    private void hideProgressOnCancelUpdate() {
        getView().showLoadingDialog(false);
    }

    private void hideProgressOnCancelReceipt() {
        getView().showLoadingDialog(false);
    }

    private void hideProgressOnCancelMarkSold() {
        getView().showLoadingDialog(false);
    }

    /**
     * Collects only the transactions still flagged isInCart and confirms them for the group's
     * user; the receipt comes back on success.
     */
    private void submitBuyerTransactions() {
        final List<Transaction> cartItems = new ArrayList<>();
        for (Item item : group.items) {
            Transaction transaction = item.getTransaction();
            if (transaction.isInCart) {
                cartItems.add(transaction);
            }
        }

        getView().showLoadingDialog(true);
        Disposable subscription = api.confirmBuyerTransactions(group.user.getId(), cartItems)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> hideProgressOnCancelReceipt())
                .subscribeWith(new DisposableSingleObserver<TransactionReceipt>() {
                    @Override
                    public void onSuccess(TransactionReceipt receipt) {
                        getView().openReceipt(receipt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A 422-style error with messages shows the first one; an empty error list
                        // or any other exception falls back to the generic message.
                        if (e instanceof UnprocessableEntityException) {
                            UnprocessableEntityException err = (UnprocessableEntityException) e;
                            if (err.getErrors().size() > 0) {
                                // The first of the server's messages is shown.
                                getView().showErrorToast(String.valueOf(err.getErrors().get(0)));
                            } else {
                                getView().showErrorToast(application.getString(R.string.error_generic_unknown));
                            }
                        } else {
                            getView().showErrorToast(application.getString(R.string.error_generic_unknown));
                        }
                    }
                });
        addDisposable(subscription);
    }

    private void showMarkAsSoldLabel() {
        // Any role other than "buyer" gets the seller label.
        int str = role.equals("buyer") ? R.string.label_mark_as_sold_buyer : R.string.label_mark_as_sold_seller;
        getView().setMarkSoldText(application.getString(str));
    }

    private void showTotalPrice(String currencySymbol, double totalPrice) {
        getView().setHeaderText(currencySymbol);
        getView().updateTotalPrice(PriceFormatter.format(currencySymbol, totalPrice));
    }

    private void showUser(User user) {
        if (user != null) {
            getView().setUser(user, role);
        }
    }

    /**
     * Called only after a successful update. It first drops the items no longer in the cart, then
     * swaps in the edited copies. It matches them through List.indexOf, which relies on
     * Item.equals, and a cart item with no match is skipped.
     */
    private void replaceItemsFromCart(List<Item> cartItems) {
        // drop items no longer in the cart
        group.deleteItemsNotInCart();
        // replace the latest changes from the cart
        for (Item cartItem : cartItems) {
            int idx = group.getItems().indexOf(cartItem);
            if (idx >= 0) {
                group.items.set(idx, cartItem);
            }
        }
    }

    /// public API ///

    public void cancelTransaction(String reason) {
        // The reason is tracked only when one was given; the cancel request still runs either way.
        if (!TextUtils.isEmpty(reason)) {
            eventTracker.trackSellerCancelTransaction(reason);
        }

        getView().showLoadingDialog(true);
        // The role is stored on the group as its mode and sent to the API as the cancel mode.
        group.mode = role;
        Disposable subscription = api.cancelTransactionGroup(group.user.id, group.mode)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> hideProgressOnCancelDeletion())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // The screen closes on both success and failure; only success posts the
                        // cancelled event with the group.
                        getView().finishActivity();
                        eventBus.post(new TransactionGroupCancelledEvent(group));
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().finishActivity();
                        getView().showGenericError();
                    }
                });
        addDisposable(subscription);
    }

    public void onCancelTransactionClicked() {
        getView().showCancelTransactionDialog(role, null);
    }

    /**
     * Sends removed and kept transactions in one update. Example: the group holds A, B and C, with
     * B no longer in the cart, and cartItems holds A and C. Then deletedItems is [B], updated is
     * [A, C] and transactions is [B, A, C]. Because 1 is not 3, B gets status 3 and all three are
     * sent.
     */
    public void saveCartChanges(List<Item> cartItems) {
        if (group == null || group.items == null) return;

        final List<Transaction> deletedItems = new ArrayList<>();
        // collect transactions removed from the cart
        for (Item original : group.items) {
            Transaction transaction = original.getTransaction();
            // Only in-cart flags already on the group's items decide what counts as deleted;
            // cartItems is not checked for this.
            if (transaction != null && !transaction.isInCart) {
                deletedItems.add(transaction);
            }
        }

        // let's gather all valid items
        final List<Transaction> updated = new ArrayList<>(cartItems.size());
        for (Item item : cartItems) {
            // Items without an identifier are left out, as are transactions already in
            // deletedItems, which List.contains finds through Transaction.equals.
            if (item.getIdentifier() != null) {
                if (!deletedItems.contains(item.getTransaction())) {
                    updated.add(item.getTransaction());
                }
            }
        }

        // merge both lists into single list
        final List<Transaction> transactions = new ArrayList<>(deletedItems);
        transactions.addAll(updated);

        // When every item was removed, the cancel dialog opens instead of an update. When nothing
        // qualifies, action mode just ends.
        if (deletedItems.size() == group.getItems().size()) {
            // all items are removed
            onCancelTransactionClicked();
        } else if (!transactions.isEmpty()) {
            for (Transaction transaction : deletedItems) {
                // The status is set on the same objects that transactions holds, so the request
                // carries it.
                transaction.status = 3;
            }

            getView().showLoadingDialog(true);
            Disposable subscription = api.updateTransactions(group.community.id, transactions)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate(() -> hideProgressOnCancelUpdate())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // The local group changes only after the server accepts. The event
                            // passes a null group, so listeners get the user and role without the
                            // data.
                            replaceItemsFromCart(cartItems);
                            eventBus.post(new TransactionGroupUpdatedEvent(
                                    group.user.getId(), role, null));
                            getView().finishActionMode();
                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().showErrorToast(application.getString(R.string.error_update_transaction_failed));
                        }
                    });
            addDisposable(subscription);
        } else {
            getView().finishActionMode();
        }
    }

    /**
     * Changes only the local group and view; nothing reaches the server until saveCartChanges
     * runs.
     */
    public void removeItemFromCart(Item item) {
        eventTracker.trackSellerReserveClick(false, "transaction");
        group.removeFromCart(item);
        getView().onItemUpdated(item);
    }

    public void onConfirmDialogAccepted() {
        // Any role other than "seller" takes the buyer path.
        if ("seller".equals(role)) {
            markSellerTransactionsSold();
        } else {
            submitBuyerTransactions();
        }
    }

    public void onViewCreated(Bundle retainedState, TransactionGroupView view) {
        super.attachView(retainedState, view);

        // The list is set up with whatever group is cached, possibly null.
        view.setupTransactionList(role, group, getCurrencySymbol());
        if (group != null) {
            showUser(group.user);
            showMarkAsSoldLabel();
            if (group.community != null) {
                showTotalPrice(group.community.currencySymbol, group.totalPrice);
            }
        }
        // The list is cleared with an empty item list while loading, even when a cached group
        // exists; loadGroup fills it later.
        view.onTransactionsLoaded(new ArrayList<Item>(), role, null);
        view.setMarkSoldEnabled(false);
        view.setupToolbar(role);
        view.showLoadingDialog(true);
    }

    /**
     * Marks every item as in the cart, rebuilds the list and recomputes totals, so the header
     * matches the new selection.
     */
    public void selectAllItems() {
        for (Item item : group.getItems()) {
            item.getTransaction().isInCart = true;
        }

        getView().setupTransactionList(role, group, getCurrencySymbol());
        getView().setTransactions(group.items, role);
        getView().onTransactionsLoaded(group.getItemsInCart(), role, group.meetup);
        getView().hideKeyboard();
        recalculateTotals();
    }

    public void requestItemDelete(Item item) {
        // Deleting the last in-cart item would empty the group, so the cancel-transaction dialog
        // is shown with that item instead of the plain delete dialog.
        if (group.getItemsInCart().size() == 1) {
            getView().showCancelTransactionDialog(role, item);
        } else {
            getView().showDeleteItemDialog(item);
        }
    }

    public void showMarkAsSoldDialog() {
        if ("buyer".equals(role)) {
            eventTracker.trackBuyerPayClick();
        } else {
            eventTracker.trackSellerItemSoldClick("transaction");
        }
        // group.totalCount, set by loadGroup or recalculateTotals, picks the plural form and is
        // also the number formatted into it.
        String text = application.getString(R.string.mark_items_as_sold, application.getResources().getQuantityString(R.plurals.transaction_group_items, group.totalCount, group.totalCount));
        getView().showConfirmDialog(text);
    }

    public void markSellerTransactionsSold() {
        getView().showLoadingDialog(true);
        // Marks sold by the group's user id alone, not by a list of transactions.
        Disposable subscription = api.markTransactionsSold(group.user.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> hideProgressOnCancelMarkSold())
                .subscribeWith(new DisposableSingleObserver<TransactionReceipt>() {
                    @Override
                    public void onSuccess(TransactionReceipt receipt) {
                        eventBus.post(new TransactionGroupUpdatedEvent(
                                group.user.getId(), role, null));
                        getView().openReceipt(receipt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showErrorToast(application.getString(R.string.error_update_transaction_failed));
                    }
                });
        addDisposable(subscription);
    }

    public void onMeetupClicked() {
        if (group != null) {
            getView().openScheduleMeetup(group.meetup, group.user);
        }
    }

    public void refresh() {
        loadGroup();
    }

    public void onMessageClicked() {
        if (group != null) {
            getView().openMessages(group.user);
        }
    }

    /**
     * The menu title depends on whether a meetup already exists; the seller flag lets the view
     * choose its menu.
     */
    public void onEditClicked() {
        boolean isSeller = "seller".equals(role);
        int title;
        if (group != null && group.meetup != null) {
            title = R.string.transactions_menu_meetup_update;
        } else {
            title = R.string.transactions_menu_meetup_create;
        }

        getView().showPopupMenu(isSeller, title);
    }

    public void onProfileClicked() {
        if (group != null) {
            getView().openUserProfile(group.user);
        }
    }

    /**
     * Called after a swipe, with no loading dialog. On success the item leaves the group and its
     * in-cart flag is cleared before recalculateTotals runs, so it drops out of the totals. On
     * error restoreItem puts the swiped row back.
     */
    public void deleteItem(final Item item) {
        eventTracker.trackSellerReserveClick(false, "transaction_swipe");
        Disposable subscription = api.deleteTransaction(item.getCommunityId(), item.getIdentifier(), item.getTransaction().id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        group.deleteItem(item);
                        item.getTransaction().isInCart = false;
                        // The event carries neither a user id nor a group, only the role.
                        eventBus.post(new TransactionGroupUpdatedEvent(null, role, null));
                        getView().onItemUpdated(item);
                        recalculateTotals();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showErrorToast(application.getString(R.string.error_delete_transaction_failed));
                        getView().restoreItem(item);
                    }
                });
        addDisposable(subscription);
    }
}
