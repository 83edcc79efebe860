/*
 * Opens one cart screen from an intent that carries the mode, the other member's id and an
 * optional group. It hosts TransactionGroupDetailFragment in R.id.container, built from those
 * extras on the first create only. Back presses go through the dispatcher to that fragment, and
 * the activity finishes only when the fragment is absent or declines the press.
 */
package com.gallarex.transaction.groupdetail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallarex.model.TransactionGroup;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.R;

/**
 * Hosts one cart: the signed-in member's transactions with another member, as buyer or seller.
 * Back goes to the cart screen first, which leaves edit mode before it leaves the screen.
 */
public class TransactionGroupActivity extends BaseActivity {

    /**
     * These extra keys are written by createIntent and read back in onCreate; renaming one on only
     * one side makes the fragment receive null for it.
     */
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_GROUP = "transaction_group";

    @BindView(R.id.container)
    View container;

    /** mode is "buyer" or "seller", the signed-in member's side; userId is the other member. */
    public static Intent createIntent(Context context, String mode, String userId, TransactionGroup group) {
        return new Intent(context, TransactionGroupActivity.class)
                .putExtra(EXTRA_MODE, mode)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_GROUP, group);
    }

    /**
     * This overload and createGroupIntent both pass a null group, so the fragment gets no
     * TransactionGroup from the intent.
     */
    public static Intent createIntent(Context context, String mode, String userId) {
        return createIntent(context, mode, userId, null);
    }

    public static Intent createGroupIntent(Context context, String mode, String userId) {
        return createIntent(context, mode, userId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When checkSignIn returns false, onCreate stops here, before any layout, binding or back
        // callback is set up.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_transaction_group);
        ButterKnife.bind(this);
        // On recreation the fragment manager restores the fragment already in the container, so
        // adding one here as well would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, TransactionGroupDetailFragment.newInstance(
                            intent.getStringExtra(EXTRA_MODE),
                            intent.getStringExtra(EXTRA_USER_ID),
                            intent.getParcelableExtra(EXTRA_GROUP)))
                    .commit();
        }
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                TransactionGroupDetailFragment fragment = (TransactionGroupDetailFragment)
                        getSupportFragmentManager().findFragmentById(R.id.container);
                // handleBackPressed returning true means the fragment consumed the press; false,
                // or no fragment in the container, ends the activity.
                if (fragment == null || !fragment.handleBackPressed()) {
                    finish();
                }
            }
        });
    }
}
