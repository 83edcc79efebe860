/*
 * Drives the reserve-item screen: it validates the entered price, then either reserves an item by
 * creating or updating its transaction with optional meetup details, or marks it as sold; it can
 * also cancel a reservation. Each request is an RxJava Single or Completable observed on the
 * Android main thread and kept through addDisposable, with the progress dialog shown before and
 * hidden after it terminates. The constructor item, the selected buyerId and the markingAsSold
 * flag are kept as state; setBuyerId and updateMarkAsSoldVisibility refresh the buyer's meetup,
 * and updateTitle picks the title from the same state. The api, eventBus and eventTracker fields
 * must be injected before any request method runs.
 */
package com.gallarex.reserveitems;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.messaging.internal.NewConversationEvent;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.item.PriceValidator;
import com.gallarex.model.Item;
import com.gallarex.model.Transaction;
import com.gallarex.model.User;
import com.gallarex.model.response.MeetupResponse;
import com.gallarex.reserveitems.view.ReserveItemView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.Date;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ReserveItemPresenter extends BasePresenter<ReserveItemView>

{

    @Inject
    GallaRexApi api;

    @Inject
    EventBus eventBus;

    @Inject
    EventTracker eventTracker;

    /**
     * The item given at construction; updateTitle and updateMarkAsSoldVisibility read it, while
     * the request methods act on the item passed to them.
     */
    private Item item;
    /**
     * "-1" marks no buyer: fetchMeetup skips its request for it, and reserveItem compares against
     * it when choosing create or update.
     */
    private String buyerId;
    private boolean markingAsSold;
    private PriceValidator priceValidator = new PriceValidator(true);
    /**
     * Stored once so every request chain hides the progress dialog through the same Action in
     * doAfterTerminate, after success and error alike.
     */
    private Action hideProgressAction = this::hideProgress;

    public ReserveItemPresenter(Item item, User buyer, boolean isMarkingAsSold) {
        this.item = item;
        this.buyerId = buyer == null ? "-1" : buyer.id;
        this.markingAsSold = isMarkingAsSold;
    }

    /**
     * Sends the reservation with its meetup details, creating a transaction or updating the item's
     * current one, then hands the returned transaction to the view and posts a
     * NewConversationEvent.
     */
    private void reserveItem(final Item item, final Transaction transaction, @Nullable final Date meetupTime, @Nullable final String location, final Integer meetupId) {
        getView().showProgressDialog(true);

        // Buyer id of the item's current transaction, or "-1" when there is no transaction or it
        // has no buyer.
        String previousBuyerId = item.getTransaction() == null || item.getTransaction().buyer == null
                ? "-1"
                : item.getTransaction().buyer.getId();

        Single<Transaction> reserveSingle;
        // A new transaction is created when the item has none, when the new one has no buyer
        // although a real buyerId is selected, or when its buyer differs from buyerId or buyerId
        // differs from the previous buyer; e.g. previous buyer "7", buyerId "7", new buyer "7"
        // updates, while buyerId "9" creates.
        if (item.getTransaction() == null || (transaction.buyer == null && !buyerId.equals("-1")) || (transaction.buyer != null && (!buyerId.equals(transaction.buyer.id) || !buyerId.equals(previousBuyerId)))) {
            reserveSingle = api.createTransactionWithMeetup(item.getCommunityId(), item.getIdentifier(), transaction.buyer != null ? transaction.buyer.getId() : null, transaction.status, transaction.price, transaction.notes, meetupTime, location, meetupId);
        } else {
            // Update the existing transaction
            Transaction t = item.getTransaction();
            t.price = transaction.price;
            t.buyer = transaction.buyer;
            // The item's own transaction object is changed in place before sending, so it holds
            // the new price, buyer and status even if the request fails.
            t.status = 1;
            reserveSingle = api.updateTransactionWithMeetup(item.getCommunityId(), t, meetupTime, location, meetupId);
        }
        addDisposable(reserveSingle
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(hideProgressAction)
                .subscribeWith(new DisposableSingleObserver<Transaction>() {
                    @Override
                    public void onSuccess(@NonNull Transaction txn) {


                        // Meetup tracking fires only when the response carries a meetup;
                        // isNewlyCreated picks created versus updated.
                        if (txn.meetup != null) {
                            if (txn.meetup.isNewlyCreated) {
                                eventTracker.trackSellerMeetupCreated();
                            } else {
                                eventTracker.trackSellerMeetupUpdated();
                            }
                        }
                        getView().onTransactionUpdated(txn, false);
                        eventBus.post(new NewConversationEvent());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Timber.d(e, "Reserve item failed.");
                        // The second argument is false here and true in markItemAsSold, matching
                        // the flag each path passes to onTransactionUpdated on success.
                        getView().showSaveResult(R.string.error_generic_unknown, false);
                    }
                }));
    }

    private void hideProgress() {
        getView().showProgressDialog(false);
    }

    /**
     * Marks the item as sold with status 2, reusing the current transaction when the same buyer is
     * given and otherwise creating a new one.
     */
    private void markItemAsSold(final Item item, User buyer, String price) {
        getView().showProgressDialog(true);

        Single<Transaction> sellSingle;

        Transaction previousTransaction = item.getTransaction();

        // equals is called on buyer, so a null buyer goes to the create branch, and a current
        // transaction with a different buyer leads to a new transaction instead of an update.
        if (previousTransaction != null && buyer != null && buyer.equals(previousTransaction.buyer)) {
            previousTransaction.status = 2;
            previousTransaction.price = price;
            previousTransaction.buyer = buyer;
            sellSingle = api.updateTransaction(item.getCommunityId(), previousTransaction);
        } else {
            final Transaction transaction = new Transaction();
            transaction.price = price;
            transaction.buyer = buyer;
            transaction.status = 2;
            sellSingle = api.createTransaction(item.getCommunityId(), item.getIdentifier(), transaction.buyer != null ? transaction.buyer.getId() : null, transaction.status, transaction.price, transaction.notes);
        }

        addDisposable(sellSingle
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(hideProgressAction)
                .subscribeWith(new DisposableSingleObserver<Transaction>() {
                    @Override
                    public void onSuccess(@NonNull Transaction txn) {
                        // Fills in the item when the response lacks it, so the view receives a
                        // transaction linked to the item that was sold.
                        if (txn.item == null) {
                            txn.item = item;
                        }
                        getView().onTransactionUpdated(txn, true);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        getView().showSaveResult(R.string.error_generic_unknown, true);
                    }
                }));
    }

    /**
     * Only sets the price error on failure; unlike onPriceChanged it never clears an earlier error
     * for a valid price.
     */
    private boolean validatePrice(String price) {
        if (!priceValidator.isValid(price)) {
            getView().showPriceError(true);
            return false;
        }

        return true;
    }

    /**
     * Changing the buyer refetches that buyer's meetup; null or "-1" skips the request.
     */
    public void setBuyerId(String id) {
        buyerId = id;
        fetchMeetup();
    }

    public void onPriceChanged(String price) {
        getView().showPriceError(!priceValidator.isValid(price));
    }

    /**
     * Returns false without any request when the price is invalid; true only means a request was
     * started, as its outcome reaches the view later. The meetup arguments are used only on the
     * reservation path.
     */
    public boolean submitReservation(final Item item, User buyer, String price, boolean markAsItemAsSold, @Nullable final Date meetupTime, @Nullable final String location, final Integer meetupId) {
        if (!validatePrice(price))
            return false;

        if (markAsItemAsSold) {
            markItemAsSold(item, buyer, price);
        } else {
            final Transaction transaction = new Transaction();
            transaction.price = price;
            transaction.buyer = buyer;
            transaction.status = 1;
            reserveItem(item, transaction, meetupTime, location, meetupId);
        }

        return true;
    }

    /**
     * Loads the selected buyer's meetup and passes its time, location and id to the view; on error
     * the view receives nulls for all three.
     */
    private void fetchMeetup() {
        if (buyerId != null && !buyerId.equals("-1") ) {
            addDisposable(api.getMeetup(buyerId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<MeetupResponse>() {
                        @Override
                        public void onSuccess(MeetupResponse meetupResponse) {
                            // scheduledAt is multiplied by 1000 to give Date its milliseconds; the
                            // long literal keeps the product in long arithmetic, since e.g.
                            // 3,000,000 × 1000 = 3,000,000,000 exceeds int's range.
                            getView().updateMeetup(new Date(meetupResponse.meetup.scheduledAt * 1000L), meetupResponse.meetup.location, meetupResponse.meetup.id);
                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().updateMeetup(null, null, null);
                        }
                    }));
        }
    }

    /**
     * The cancel reason is tracked before the request, so it is recorded even if cancelling fails.
     * The item must already have a transaction, whose id is sent.
     */
    public void cancelReservation(final Item item, String cancelReason) {
        eventTracker.trackSellerCancelTransaction(cancelReason);
        getView().showProgressDialog(true);
        addDisposable(api.cancelTransaction(item.getCommunityId(), item.getIdentifier(), item.getTransaction().id)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(hideProgressAction)
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        getView().showBuyerMessage(item.getIdentifier());
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showError(e.getMessage());
                    }
                }));
    }

    /**
     * The unreserve option shows only when the constructor item's transaction has status 1 and the
     * screen is not marking the item as sold; the meetup is refreshed on every call.
     */
    public void updateMarkAsSoldVisibility() {
        boolean isMarkAsSoldChecked = item != null && item.getTransaction() != null
                && item.getTransaction().status == 1
                && !markingAsSold;

        getView().setUnreserveVisible(isMarkAsSoldChecked);

        fetchMeetup();
    }

    /**
     * Mark-as-sold mode takes priority; otherwise a status-1 transaction gets the update-status
     * title and any other state the reserve title.
     */
    public void updateTitle(){
        int titleId;
        if(markingAsSold){
            titleId = R.string.reserve_item_view_title_mark_as_sold;
        } else if(item != null && item.getTransaction() != null
                && item.getTransaction().status == 1){
            titleId = R.string.title_reserve_screen_update_status;
        } else {
            titleId = R.string.title_reserve_item;
        }

        getView().setTitle(titleId);
    }
}
