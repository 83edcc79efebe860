/*
 * Starts the single-fragment host on TransactionReceiptFragment with either the whole receipt
 * under "receipt" or just its id under "receipt_id". It sets the screen's title only after the
 * sign-in check passes.
 */
package com.gallarex.transaction.receiptdetail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gallarex.model.TransactionReceipt;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.SingleFragmentActivity;

/** Shows one receipt, given whole or by id (from a notification). */
public class TransactionReceiptActivity extends SingleFragmentActivity {

    public static Intent createIntent(Context context, TransactionReceipt receipt) {
        Bundle args = new Bundle();
        args.putParcelable("receipt", receipt);
        return createIntent(context, args);
    }

    public static Intent createReceiptIntent(Context context, String receiptId) {
        Bundle args = new Bundle();
        args.putString("receipt_id", receiptId);
        return createIntent(context, args);
    }

    /**
     * setClass makes this activity the intent's target over any component createFragmentIntent
     * set, so both factories open this screen with their args.
     */
    private static Intent createIntent(Context context, Bundle args) {
        return createFragmentIntent(context, TransactionReceiptFragment.class, args)
                .setClass(context, TransactionReceiptActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSignIn()) {
            setTitle(R.string.title_transaction_receipt);
        }
    }
}
