/*
 * Binds the views of a receipt layout to fields of a TransactionReceiptFragment and wires up three
 * click handlers, then releases all of it on unbind. The constructor finds each view in the given
 * source by resource id, casts it to the expected widget type and assigns it to the target. A
 * required lookup fails with the quoted field description when the view is absent. The three
 * clickable views are also kept in this class's own fields, so unbind can remove their listeners
 * after it has cleared the target's fields.
 */
package com.gallarex.transaction.receiptdetail.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class TransactionReceiptFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call on the same instance is detected and
   * rejected.
   */
  private TransactionReceiptFragment target;

  /**
   * Kept here rather than read back from the target, because unbind nulls the target's fields
   * before it removes the listeners.
   */
  private View termsOfServiceView;

  private View praiseButtonView;

  private View cancelTransactionView;

  public TransactionReceiptFragment_ViewBinding(final TransactionReceiptFragment target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", LinearLayout.class);
    target.receiptTitle = Utils.findRequiredViewAsType(source, R.id.label_wallet_receipt_title, "field 'receiptTitle'", TextView.class);
    target.receiptTimestamp = Utils.findRequiredViewAsType(source, R.id.label_wallet_receipt_timestamp, "field 'receiptTimestamp'", TextView.class);
    target.charged = Utils.findRequiredViewAsType(source, R.id.credits_charged, "field 'charged'", TextView.class);
    target.couponsUsed = Utils.findRequiredViewAsType(source, R.id.coupons_used, "field 'couponsUsed'", TextView.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPrice'", TextView.class);
    target.walletFundsUsed = Utils.findRequiredViewAsType(source, R.id.wallet_funds_used, "field 'walletFundsUsed'", TextView.class);
    // Looked up as a plain View first because it serves both the praiseButton field and the
    // onClickPraise listener; the cast to Button is a separate step.
    view = Utils.findRequiredView(source, R.id.button_praise, "field 'praiseButton' and method 'onClickPraise'");
    target.praiseButton = Utils.castView(view, R.id.button_praise, "field 'praiseButton'", Button.class);
    praiseButtonView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap calls onClickPraise once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPraise();
      }
    });
    target.payMethod = Utils.findRequiredViewAsType(source, R.id.label_wallet_receipt_method, "field 'payMethod'", TextView.class);
    target.payAction = Utils.findRequiredViewAsType(source, R.id.label_wallet_receipt_action, "field 'payAction'", TextView.class);
    target.enjoyLabel = Utils.findRequiredViewAsType(source, R.id.label_enjoy, "field 'enjoyLabel'", TextView.class);
    target.listItemCharged = Utils.findRequiredViewAsType(source, R.id.list_item_charged, "field 'listItemCharged'", LinearLayout.class);
    target.listItemCouponsUsed = Utils.findRequiredViewAsType(source, R.id.list_item_coupons_used, "field 'listItemCouponsUsed'", LinearLayout.class);
    target.listItemWalletFundsUsed = Utils.findRequiredViewAsType(source, R.id.list_item_wallet_funds_used, "field 'listItemWalletFundsUsed'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.label_view_terms, "field 'termsOfService' and method 'onViewTermsOfService'");
    target.termsOfService = Utils.castView(view, R.id.label_view_terms, "field 'termsOfService'", TextView.class);
    termsOfServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewTermsOfService();
      }
    });
    // The cancel button is bound for its click handler only; no single target field holds it.
    view = Utils.findRequiredView(source, R.id.button_cancel_transaction_receipt, "method 'onCancelTransaction'");
    cancelTransactionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelTransaction();
      }
    });
    // cancelTransaction gets the cancel button and its label together as a list. Both lookups are
    // required, so neither entry can be null when it reaches listFilteringNull.
    target.cancelTransaction = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.button_cancel_transaction_receipt, "field 'cancelTransaction'"), Utils.findRequiredView(source, R.id.label_cancel_transaction_receipt, "field 'cancelTransaction'"));
  }

  @Override
  public void unbind() {
    TransactionReceiptFragment target = this.target;
    // A second unbind fails here before touching any field, so the listener views below are never
    // dereferenced after they have been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.receiptTitle = null;
    target.receiptTimestamp = null;
    target.charged = null;
    target.couponsUsed = null;
    target.totalPrice = null;
    target.walletFundsUsed = null;
    target.praiseButton = null;
    target.payMethod = null;
    target.payAction = null;
    target.enjoyLabel = null;
    target.listItemCharged = null;
    target.listItemCouponsUsed = null;
    target.listItemWalletFundsUsed = null;
    target.termsOfService = null;
    target.cancelTransaction = null;

    // Removing the listeners stops the released views from calling back into a fragment whose
    // bindings are gone.
    praiseButtonView.setOnClickListener(null);
    praiseButtonView = null;
    termsOfServiceView.setOnClickListener(null);
    termsOfServiceView = null;
    cancelTransactionView.setOnClickListener(null);
    cancelTransactionView = null;
  }
}
