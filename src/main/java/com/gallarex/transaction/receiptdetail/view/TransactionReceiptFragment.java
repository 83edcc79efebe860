/*
 * Screen that displays one transaction receipt and forwards the user's actions to the presenter.
 * One of two factories stores either a parcelable receipt or an id in the arguments. onCreate
 * picks the matching presenter constructor and injects it, onViewCreated starts loadReceipt, and
 * onDestroyView detaches the view before unbinding. The presenter drives every visible change
 * through the view methods here. Those methods toggle breakdown rows, show a progress dialog,
 * snackbars and toasts, open the terms URL, and finish the host activity with a result.
 */
package com.gallarex.transaction.receiptdetail.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.SingleFragmentActivity;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.renlarex.hipyard.item.PriceFormatter;
import com.google.android.material.snackbar.Snackbar;
import com.gallarex.image.GlideApp;
import com.gallarex.model.Item;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.model.User;
import com.gallarex.praise.create.view.CreatePraiseFragment;
import com.gallarex.transaction.receiptdetail.presenter.TransactionReceiptPresenter;
import com.gallarex.util.BrowserRoutingUtil;

import java.io.Serializable;
import java.util.List;

import timber.log.Timber;

public class TransactionReceiptFragment extends Fragment implements TransactionReceiptView {

    private TransactionReceiptPresenter presenter;

    /**
     * Bound by ButterKnife in onCreateView; valid only between bind and unbind.
     */
    @BindView(R.id.label_view_terms) TextView termsOfService;
    @BindView(R.id.label_enjoy) TextView enjoyLabel;
    @BindView(R.id.credits_charged) TextView charged;
    @BindView(R.id.label_wallet_receipt_timestamp) TextView receiptTimestamp;
    @BindView(R.id.button_praise) Button praiseButton;
    @BindView(R.id.list) LinearLayout list;
    @BindView(R.id.label_wallet_receipt_method) TextView payMethod;
    @BindView(R.id.label_wallet_receipt_action) TextView payAction;
    @BindView(R.id.list_item_wallet_funds_used) LinearLayout listItemWalletFundsUsed;
    @BindView(R.id.list_item_coupons_used) LinearLayout listItemCouponsUsed;
    @BindView(R.id.list_item_charged) LinearLayout listItemCharged;
    @BindView(R.id.label_wallet_receipt_title) TextView receiptTitle;
    @BindView(R.id.total_price) TextView totalPrice;
    @BindView(R.id.wallet_funds_used) TextView walletFundsUsed;
    @BindView(R.id.coupons_used) TextView couponsUsed;
    /**
     * Both views are shown or hidden together by setWalletVisible.
     */
    @BindViews({R.id.button_cancel_transaction_receipt, R.id.label_cancel_transaction_receipt}) List<View> cancelTransaction;

    /**
     * Non-null only while this fragment's loading dialog is showing, which stops a second dialog
     * from being stacked.
     */
    private HipyardProgressDialogFragment progressDialog;

    private Unbinder unbinder;

    /**
     * The "receipt" key is read back in onCreate and takes priority over an id.
     */
    public static TransactionReceiptFragment newInstanceForReceipt(TransactionReceipt receipt) {
        Bundle args = new Bundle();
        args.putParcelable("receipt", receipt);
        TransactionReceiptFragment fragment = new TransactionReceiptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when only the id is known; the presenter fetches the receipt in loadReceipt.
     */
    public static TransactionReceiptFragment newInstanceForReceiptId(String receiptId) {
        Bundle args = new Bundle();
        args.putString("receipt_id", receiptId);
        TransactionReceiptFragment fragment = new TransactionReceiptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Positive-button handler of the cancel dialog; the dialog and index arguments are ignored.
     */
    private void onCancelConfirmed(DialogInterface dialogInterface, int i) {
        presenter.cancelTransaction();
    }

    @Override
    public void showReceiptTitle(String timestamp) {
        receiptTimestamp.setText(timestamp);
    }

    /**
     * Only ever reveals the charged row; false leaves its visibility unchanged.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            listItemCharged.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The action label always gets the title. Status 2 hides the enjoy label and title and shows
     * the title on a yellow banner. Statuses 0 and 1 hide the banner, and any other status leaves
     * the views as they are.
     */
    @Override
    public void showPaymentSummary(int status, int paymentMethod, String title) {
        payAction.setText(title);
        switch(status) {
            case 2:
                enjoyLabel.setVisibility(View.GONE);
                receiptTitle.setVisibility(View.GONE);
                payMethod.setVisibility(View.VISIBLE);
                payMethod.setText(title);
                payMethod.setBackgroundColor(getResources().getColor(R.color.yellow_primary));
                break;
            case 0:
            case 1:
                payMethod.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The item count is both a format argument and the plural selector, so a count of 1 picks the
     * singular form of the items word.
     */
    @Override
    public void showPriceRow(boolean isBuyer, int items, String counterparty) {
        if (isBuyer) {
            receiptTitle.setText(getString(R.string.label_wallet_receipt_title_bought, items, counterparty,
                    getResources().getQuantityString(R.plurals.items, items)));
        } else {
            receiptTitle.setText(getString(R.string.label_wallet_receipt_title_sold, items, counterparty,
                    getResources().getQuantityString(R.plurals.items, items)));
        }
    }

    @Override
    public void showPayMethod(String payMethod) {
        Toast.makeText(getContext(), payMethod, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showItemDetails(String buyer, int dealCount, String totalPrice, boolean isWalletPayment) {
        String message = !isWalletPayment
                ? String.format(getContext().getResources().getQuantityString(R.plurals.label_cancel_transaction_description, dealCount), buyer, dealCount)
                : String.format(getContext().getResources().getQuantityString(R.plurals.label_cancel_and_refund_transaction_description, dealCount), buyer, dealCount, totalPrice, buyer);

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.title_cancel_transaction)
                .setMessage(message)
                .setPositiveButton(R.string.button_yes, (dialogInterface, i) -> onCancelConfirmed(dialogInterface, i))
                .setNegativeButton(R.string.button_no, null)
                .show();
    }

    @Override
    public void setPraiseVisible(boolean praised) {
        requireActivity().setResult(praised ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        requireActivity().finish();
    }

    @Override
    public void showCoupons(List<Item> items, String currencySymbol) {
        // Clears earlier rows first so that repeated loads do not duplicate items.
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Item item : items) {
            View row = inflater.inflate(R.layout.list_item_wallet_receipt_item, list, false);
            ImageView imagePreview = (ImageView) row.findViewById(R.id.image);
            TextView title = (TextView) row.findViewById(R.id.title);
            TextView price = (TextView) row.findViewById(R.id.price);

            if (item.getImageGroup() != null) {
                String url = item.getImageGroup().findOptimalImageUrl(
                        getResources().getDimensionPixelSize(R.dimen.image_item_thumbnail_size),
                        getResources().getDimensionPixelSize(R.dimen.image_item_thumbnail_size));
                // The thumbnail is loaded only for a non-empty URL sized to the thumbnail
                // dimension.
                if (!TextUtils.isEmpty(url)) {
                    GlideApp.with(this)
                            .load(Uri.parse(url))
                            .placeholder(R.drawable.ic_image_placeholder_small)
                            .into(imagePreview);
                }
            }
            title.setText(item.getTitle());
            try {
                String itemPrice = "";
                // A transaction price takes priority over the item's own price. Neither being
                // present leaves the row blank.
                if (item.getTransaction() != null && item.getTransaction().price != null) {
                    itemPrice = item.getTransaction().price;
                } else if (item.getPrice() != null) {
                    itemPrice = item.getPrice();
                }
                if (!TextUtils.isEmpty(itemPrice)) {
                    // The price is parsed as a plain decimal, so "12.50" becomes 12.5 before
                    // formatting with the symbol.
                    double priceInDollars = Double.parseDouble(itemPrice);
                    price.setText(PriceFormatter.format(currencySymbol, priceInDollars));
                } else {
                    price.setText("");
                }
            } catch (Exception e) {
                // A price that fails to parse is logged with the item's identifier and shown as
                // "N/A", and the loop moves on to the next item.
                Timber.e(e, "Error parsing transaction price for item: %s", item.getIdentifier());
                price.setText("N/A");
            }
            list.addView(row);
        }
    }

    @Override
    public void showTimestamp(String totalPrice) {
        this.totalPrice.setText(totalPrice);
    }

    @Override
    public void showReceiptLabels(String couponsUsed, String charged, String totalPrice, String walletFundsUsed) {
        this.walletFundsUsed.setText(walletFundsUsed);
        this.couponsUsed.setText(couponsUsed);
        this.charged.setText(charged);
        this.totalPrice.setText(totalPrice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 matches the praise launch in onClickPraise; only an OK result hides the
        // praise button.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            presenter.resetPraise();
        }
    }

    @OnClick(R.id.button_cancel_transaction_receipt)
    public void onCancelTransaction() {
        presenter.showCancelConfirmation();
    }

    @OnClick(R.id.button_praise)
    public void onClickPraise() {
        Intent intent = SingleFragmentActivity.createFragmentIntent(getActivity(), CreatePraiseFragment.class);
        User counterparty = presenter.getCounterparty();
        // The cast selects the Serializable overload of putExtra for the counterparty.
        intent.putExtra("EXTRA_USER_ITEM", (Serializable) counterparty);
        startActivityForResult(intent, 9);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        TransactionReceipt receipt = getArguments().getParcelable("receipt");
        if (receipt != null) {
            presenter = new TransactionReceiptPresenter(receipt);
        } else {
            presenter = new TransactionReceiptPresenter(getArguments().getString("receipt_id"));
        }
        HipYardApplication.getInstance().getApplicationComponent().injectTransactionReceiptPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wallet_receipt, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter before unbinding, so later callbacks do not reach released views.
        presenter.detachView();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home action ends the screen through setPraiseVisible(true), which reports RESULT_OK.
        if (item.getItemId() == android.R.id.home) {
            setPraiseVisible(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding so the presenter can update views straight away, including for a
        // receipt that is already cached.
        presenter.loadReceipt(savedInstanceState, this);
    }

    @OnClick(R.id.label_view_terms)
    public void onViewTermsOfService() {
        presenter.openTermsOfService();
    }

    @Override
    public void setCancelVisible(boolean visible) {
        if (visible) {
            listItemCouponsUsed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCharged(String error) {
        Snackbar.make(list, error, Snackbar.LENGTH_LONG).show();
        Timber.e(error);
    }

    @Override
    public void showTotalPrice(String url) {
        BrowserRoutingUtil.openUrl(url, requireActivity());
    }

    @Override
    public void setTermsVisible(boolean visible) {
        if (visible) {
            listItemWalletFundsUsed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setWalletVisible(boolean visible) {
        ViewCollections.set(cancelTransaction, (view, visible1, index) -> view.setVisibility(visible1 ? View.VISIBLE : View.GONE), visible);
    }

    @Override
    public void showSellerInfo(User seller, boolean canPraise) {
        if (canPraise) {
            praiseButton.setText(getString(R.string.button_wallet_receipt_praise, seller.getFirstName()));
            praiseButton.setVisibility(View.VISIBLE);
        } else {
            praiseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnjoyVisible(boolean visible) {
        if (visible) {
            if (progressDialog == null) {
                progressDialog = HipyardProgressDialogFragment.newInstance(R.string.loading);
                progressDialog.show(requireActivity().getSupportFragmentManager(), "loading");
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
            }
        }
    }
}
