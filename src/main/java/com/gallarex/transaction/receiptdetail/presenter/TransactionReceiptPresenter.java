/*
 * Shows one transaction receipt and lets the user cancel it. The receipt is either passed to the
 * constructor or fetched by id in loadReceipt. In both cases the success callback caches it in the
 * receipt field, which getCounterparty, resetPraise, cancelTransaction and showCancelConfirmation
 * then read, so those must run only once a receipt is present. loadReceipt attaches the view, and
 * the other methods reach it through getView. The API client, application, user store and build
 * context are assigned after construction, so the constructors only store their arguments. Results
 * are observed on the Android main thread, and each subscription is handed to addDisposable.
 */
package com.gallarex.transaction.receiptdetail.presenter;

import android.os.Bundle;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.PriceFormatter;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;
import com.gallarex.api.error.UnprocessableEntityException;
import com.gallarex.arch.BasePresenter;
import com.gallarex.config.BuildContext;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.model.User;
import com.gallarex.transaction.receiptdetail.view.TransactionReceiptView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class TransactionReceiptPresenter extends BasePresenter<TransactionReceiptView> {

    // Set through TransactionReceiptPresenter_MembersInjector.
    GallaRexApi api;
    HipYardApplication application;
    UserStore userStore;
    BuildContext buildContext;

    /**
     * Null when the presenter is built from an id, until loadReceipt succeeds. A successful cancel
     * replaces it again.
     */
    private TransactionReceipt receipt;
    /**
     * Read only by loadReceipt, and only when no receipt was given.
     */
    private String receiptId;
    private DateFormat dateFormat;

    public TransactionReceiptPresenter(TransactionReceipt receipt) {
        this(receipt, null);
    }

    public TransactionReceiptPresenter(String receiptId) {
        this(null, receiptId);
    }

    private TransactionReceiptPresenter(TransactionReceipt receipt, String receiptId) {
        this.receipt = receipt;
        this.receiptId = receiptId;
        // The pattern gives an abbreviated month, a two-digit day and a four-digit year. Locale.US
        // fixes the month names whatever the device language is.
        this.dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    }

    /**
     * Compares ids: if the current user is the buyer the seller is returned, and in every other
     * case the buyer is returned. Needs both the receipt and its buyer to be non-null.
     */
    public User getCounterparty() {
        if (userStore.getUser().getId().equals(receipt.buyer.getId())) {
            return receipt.seller;
        } else {
            return receipt.buyer;
        }
    }

    /**
     * Redraws the praise area for the same counterparty with the button hidden. The fragment calls
     * this when the praise screen returns OK.
     */
    public void resetPraise() {
        ((TransactionReceiptView) getView()).showSellerInfo(getCounterparty(), false);
    }

    /**
     * Shows the progress dialog, then asks the API to cancel this receipt. On success the returned
     * receipt replaces the cached one, a cancelled label is toasted, and setPraiseVisible(true) is
     * called, which in the fragment ends the screen with RESULT_OK.
     */
    public void cancelTransaction() {
        ((TransactionReceiptView) getView()).setEnjoyVisible(true);
        addDisposable(api.cancelTransaction(receipt.id, receipt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<TransactionReceipt>() {
                    @Override
                    public void onSuccess(TransactionReceipt transactionReceipt) {
                        receipt = transactionReceipt;
                        ((TransactionReceiptView) getView()).setEnjoyVisible(false);
                        ((TransactionReceiptView) getView()).showPayMethod(application.getString(R.string.label_transaction_cancelled));
                        ((TransactionReceiptView) getView()).setPraiseVisible(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((TransactionReceiptView) getView()).setEnjoyVisible(false);
                        // For this exception type the first entry of its error list is shown
                        // through String.valueOf. An empty list, or any other error, falls back to
                        // the generic text.
                        if (e instanceof UnprocessableEntityException) {
                            List<?> errors = ((UnprocessableEntityException) e).getErrors();
                            if (!errors.isEmpty()) {
                                ((TransactionReceiptView) getView()).showCharged(String.valueOf(errors.get(0)));
                            } else {
                               ((TransactionReceiptView) getView()).showCharged(application.getString(R.string.error_generic_unknown));
                            }
                        } else {
                            ((TransactionReceiptView) getView()).showCharged(application.getString(R.string.error_generic_unknown));
                        }
                    }
                }));
    }

    public void loadReceipt(Bundle savedInstanceState, TransactionReceiptView view) {
        // Attaches the view before anything else so that getView works in later callbacks.
        super.attachView(savedInstanceState, view);
        Single<TransactionReceipt> receipt;
        // Fetching by id shows the progress dialog first. A receipt that was passed in is wrapped
        // in Single.just, so both cases share the observer below.
        if (this.receipt == null) {
            receipt = api.getTransactionReceipt(receiptId);
            view.setEnjoyVisible(true);
        } else {
            receipt = Single.just(this.receipt);
        }

        addDisposable(receipt
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<TransactionReceipt>() {
                    @Override
                    public void onSuccess(TransactionReceipt receipt) {
                        // Caching the receipt here lets the cancel, praise and confirmation
                        // actions use the fetched one.
                        TransactionReceiptPresenter.this.receipt = receipt;
                        view.setEnjoyVisible(false);
                        // Status 2 picks the cancelled label before the payment method is checked.
                        // Otherwise payment method 0 picks cash and any other value picks wallet.
                        String paymentMethodLabel = application.getString(receipt.status == 2 ? R.string.label_wallet_receipt_cancelled
                                : (receipt.paymentMethod == 0 ? R.string.label_wallet_receipt_pay_with_cash
                                : R.string.label_wallet_receipt_pay_with_wallet));

                        view.showPaymentSummary(receipt.status, TransactionReceiptPresenter.this.receipt.paymentMethod, paymentMethodLabel);

                        // updatedAt is multiplied by 1000L to turn seconds into the milliseconds
                        // Date expects. The long literal keeps the product in long arithmetic.
                        view.showReceiptTitle(dateFormat.format(new Date(receipt.updatedAt * 1000L)));
                        if (receipt.items != null) {
                            User buyer = receipt.buyer;
                            // The price row is shown only when the receipt has a buyer.
                            if (buyer != null) {
                                // The buyer flag uses User.equals, while getCounterparty compares
                                // ids.
                                view.showPriceRow(buyer.equals(userStore.getUser()),
                                        receipt.items.size(), TransactionReceiptPresenter.this.getCounterparty().firstName);
                            }
                            // Item rows are drawn only when the item list is non-null. They use
                            // the current community's currency symbol, not the receipt's.
                            view.showCoupons(receipt.items, userStore.getCurrentCommunity().getCurrencySymbol());
                        }

                        // The seller sees only the total; anyone else sees the full breakdown.
                        // Cents are divided by 100d, so 1250 becomes 12.5 before formatting.
                        if (receipt.seller.equals(userStore.getUser())) {
                            view.showTimestamp(PriceFormatter.format(TransactionReceiptPresenter.this.receipt.community.currencySymbol,
                                    TransactionReceiptPresenter.this.receipt.totalPriceInCents / 100d));
                        } else {
                            view.showReceiptLabels(PriceFormatter.format(TransactionReceiptPresenter.this.receipt.community.currencySymbol,
                                    TransactionReceiptPresenter.this.receipt.creditsUsedInCents / 100d),
                                    PriceFormatter.format(TransactionReceiptPresenter.this.receipt.community.currencySymbol,
                                            TransactionReceiptPresenter.this.receipt.amountChargedInCents / 100d),
                                    PriceFormatter.format(TransactionReceiptPresenter.this.receipt.community.currencySymbol,
                                            TransactionReceiptPresenter.this.receipt.totalPriceInCents / 100d),
                                    PriceFormatter.format(TransactionReceiptPresenter.this.receipt.community.currencySymbol,
                                            TransactionReceiptPresenter.this.receipt.walletBalanceUsedInCents / 100d));
                            // Each breakdown row is revealed only for a non-zero amount. The
                            // fragment's setters never hide a row, so false here leaves the row as
                            // it was.
                            view.setCancelVisible(TransactionReceiptPresenter.this.receipt.creditsUsedInCents != 0);
                            view.setLoadingVisible(TransactionReceiptPresenter.this.receipt.amountChargedInCents != 0);
                            view.setTermsVisible(TransactionReceiptPresenter.this.receipt.walletBalanceUsedInCents != 0);
                        }
                        // The praise button needs metadata for the counterparty, a status other
                        // than 2, and canReceivePraise. Without metadata the praise area is left
                        // untouched.
                        if (receipt.metadata != null) {
                            boolean isCurrentUserBuyer = userStore.getUser().equals(receipt.buyer);
                            User counterparty = isCurrentUserBuyer ? receipt.seller : receipt.buyer;
                            TransactionReceipt.UserMetadata counterpartyMetadata = isCurrentUserBuyer ? receipt.metadata.seller : receipt.metadata.buyer;
                            if (counterparty != null && counterpartyMetadata != null) {
                                boolean showPraiseButton = TransactionReceiptPresenter.this.receipt.status != 2 && counterpartyMetadata.canReceivePraise;
                                view.showSellerInfo(counterparty, showPraiseButton);
                            }
                        }
                        // The cancel controls appear only for the seller of a status-0 receipt and
                        // are hidden otherwise.
                        view.setWalletVisible(receipt.seller != null
                                && receipt.seller.id.equals(userStore.getUser().getId())
                                && receipt.status == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any load failure is logged and shown as the generic error.
                        Timber.e(e);
                        view.setEnjoyVisible(false);
                        view.showCharged(application.getString(R.string.error_generic_unknown));
                    }
                }));
    }

    public void openTermsOfService() {
        // Formats the build's base URL into the terms string resource and hands the result to the
        // view, which opens it.
        String urlString = application.getString(R.string.config_terms_url, buildContext.getBaseUrl());
        ((TransactionReceiptView) getView()).showTotalPrice(urlString);
    }

    public void showCancelConfirmation() {
        // Without a buyer or an item list no dialog appears and nothing happens. Payment method 1
        // tells the view to use the refund wording.
        if (receipt.buyer != null && receipt.items != null) {
            ((TransactionReceiptView) getView()).showItemDetails(
                    receipt.buyer.firstName,
                    receipt.items.size(),
                    PriceFormatter.format(receipt.community.currencySymbol, receipt.totalPriceInCents / 100d),
                    receipt.paymentMethod == 1);
        }
    }
}
