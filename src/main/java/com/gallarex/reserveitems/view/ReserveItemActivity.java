package com.gallarex.reserveitems.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renlarex.hipyard.R;
import com.gallarex.model.Item;
import com.gallarex.model.Transaction;
import com.gallarex.model.User;
import com.gallarex.transaction.event.TransactionUpdatedEvent;
import com.gallarex.view.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts ReserveItemFragment: reserve an item for a buyer, mark it sold, or unreserve it. Each
 * change the server confirms is posted as a TransactionUpdatedEvent, and the result carries the
 * saved transaction ("reserveItemResult", with the item's id under "resultItemItemId") or, after
 * an unreserve, "unreserveItemResult".
 */
public class ReserveItemActivity extends BaseActivity implements ReserveItemFragment.ReserveItemFragmentCallBack {

    public static final String RESULT_TRANSACTION = "reserveItemResult";
    public static final String RESULT_ITEM_ID = "resultItemItemId";
    public static final String RESULT_UNRESERVED = "unreserveItemResult";
    private static final String EXTRA_ITEM = "item";
    private static final String EXTRA_BUYER = "buyer";
    private static final String EXTRA_CHANGE_BUYER = "changeBuyer";
    private static final String EXTRA_MARK_AS_SOLD = "markAsSold";
    private static final String FRAGMENT_TAG = "reserveItem";

    private Item item;

    /**
     * buyer may be null (the screen then infers or asks for one); changeBuyer lets the user pick
     * another buyer; markAsSold opens the screen in mark-as-sold mode.
     */
    public static Intent createIntent(Context context, Item item, @Nullable User buyer, boolean changeBuyer,
                                      boolean markAsSold) {
        Intent intent = new Intent(context, ReserveItemActivity.class);
        intent.putExtra(EXTRA_ITEM, (Parcelable) item);
        if (buyer != null) {
            intent.putExtra(EXTRA_BUYER, (Parcelable) buyer);
        }
        intent.putExtra(EXTRA_CHANGE_BUYER, changeBuyer);
        intent.putExtra(EXTRA_MARK_AS_SOLD, markAsSold);
        return intent;
    }

    /** Reserving for buyer (not marking sold). */
    public static Intent createIntent(Context context, Item item, @Nullable User buyer, boolean changeBuyer) {
        return createIntent(context, item, buyer, changeBuyer, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_reserve_item);
        item = getIntent().getParcelableExtra(EXTRA_ITEM);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            User buyer = getIntent().getParcelableExtra(EXTRA_BUYER);
            ReserveItemFragment fragment = ReserveItemFragment.newInstance(item, buyer,
                    getIntent().getBooleanExtra(EXTRA_CHANGE_BUYER, true),
                    getIntent().getBooleanExtra(EXTRA_MARK_AS_SOLD, false));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reserve_item_fragment_container, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void showSaveMessage(String message, boolean popBackStack) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        if (popBackStack) {
            finish();
        }
    }

    @Override
    public void displayMessage(String message) {
        Toast.makeText(this, message != null ? message : getString(R.string.error_generic_unknown),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Called once the reservation was cancelled (with the item's id): the item is no longer
     * reserved, and the screen closes.
     */
    @Override
    public void onBuyerSelected(String itemId) {
        // No transaction stands any more: the item is available again (status 0).
        Transaction cancelled = new Transaction();
        cancelled.item = item;
        EventBus.getDefault().post(new TransactionUpdatedEvent(cancelled));
        Intent result = new Intent();
        result.putExtra(RESULT_UNRESERVED, 1);
        result.putExtra(RESULT_ITEM_ID, itemId != null ? itemId : item.getIdentifier());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void notifyTransactionUpdated(Transaction transaction, boolean itemCreation) {
        // The server's answer may leave out the item; the screens that follow it need it.
        if (transaction.item == null) {
            transaction.item = item;
        }
        EventBus.getDefault().post(new TransactionUpdatedEvent(transaction));
        Intent result = new Intent();
        result.putExtra(RESULT_TRANSACTION, (java.io.Serializable) transaction);
        result.putExtra(RESULT_ITEM_ID, item.getIdentifier());
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
