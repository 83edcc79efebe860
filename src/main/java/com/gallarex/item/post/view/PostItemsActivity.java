/*
 * Hosts one PostItemsFragment and turns each of its outcomes into the activity result before
 * finishing. The three intent factories all chain onto createIntent, so every intent carries the
 * community extra, plus the new-task flag when built from a non-activity context. onCreate injects
 * fields and stops if checkSignIn returns false. Otherwise it adds the fragment once, copying the
 * item and category extras into its arguments. Each callback sets RESULT_OK, attaches the extras
 * that outcome needs, and finishes.
 */
package com.gallarex.item.post.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.EditResult;
import com.gallarex.model.Item;
import com.gallarex.model.Transaction;
import com.gallarex.view.BaseActivity;

/**
 * Posts a new item, or edits one, in PostItemsFragment. The result tells the opener what became of
 * the item: "resultEditResult" (changed or deleted), or "resultItemMarkedAsSoldTransaction" with
 * "resultItemItemId" when it was sold.
 */
public class PostItemsActivity extends BaseActivity implements PostItemsFragment.PostItemsFragmentCallback {

    public static final String RESULT_EDIT_RESULT = "resultEditResult";
    public static final String RESULT_SOLD_TRANSACTION = "resultItemMarkedAsSoldTransaction";
    public static final String RESULT_ITEM_ID = "resultItemItemId";
    private static final String EXTRA_COMMUNITY = "community";
    private static final String EXTRA_CATEGORY = "category";
    private static final String EXTRA_ITEM = "item";
    private static final String FRAGMENT_TAG = "postItems";

    /**
     * Set by injection in onCreate and read only there, to fall back to the current community.
     */
    UserStore userStore;

    /** A new item in community (the current one when null). */
    public static Intent createIntent(Context context, @Nullable Community community) {
        Intent intent = new Intent(context, PostItemsActivity.class);
        intent.putExtra(EXTRA_COMMUNITY, community);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
        // context, such as a service or the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** A new item in community, with category already chosen. */
    public static Intent createIntentWithCategory(Context context, Community community, Category category) {
        Intent intent = createIntent(context, community);
        intent.putExtra(EXTRA_CATEGORY, category);
        return intent;
    }

    /** Edits item, posted in community. */
    public static Intent createIntentForItem(Context context, Community community, Item item) {
        Intent intent = createIntent(context, community);
        intent.putExtra(EXTRA_ITEM, (Parcelable) item);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first so userStore is set before it is read below.
        HipYardApplication.getInstance().getApplicationComponent().injectPostItemsActivity(this);
        // When checkSignIn returns false, the activity sets no content and adds no fragment.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_post_items);
        // After recreation the fragment manager restores the tagged fragment, so it is added only
        // on a first creation, which avoids a duplicate.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            Community community = (Community) getIntent().getSerializableExtra(EXTRA_COMMUNITY);
            if (community == null) {
                community = userStore.getCurrentCommunity();
            }
            PostItemsFragment fragment = PostItemsFragment.newInstance(community);
            // Assumes newInstance gave the fragment an arguments Bundle. The item and category
            // extras are copied in under the keys "item" and "category", and either may be null.
            Bundle args = fragment.getArguments();
            args.putParcelable("item", getIntent().getParcelableExtra(EXTRA_ITEM));
            args.putSerializable("category", getIntent().getSerializableExtra(EXTRA_CATEGORY));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.post_items_fragment_container, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onItemPosted() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onItemSold(Item item) {
        Intent result = new Intent();
        result.putExtra(RESULT_EDIT_RESULT, new EditResult(item));
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onTransactionReserved(Transaction transaction) {
        Intent result = new Intent();
        result.putExtra(RESULT_SOLD_TRANSACTION, (java.io.Serializable) transaction);
        // The item id is null when the transaction has no item.
        result.putExtra(RESULT_ITEM_ID, transaction.item != null ? transaction.item.getIdentifier() : null);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onItemUnreserved(int quantity) {
        // The opener gets RESULT_OK with no extras, as in onItemPosted.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onItemRemoved(String identifier) {
        Intent result = new Intent();
        result.putExtra(RESULT_EDIT_RESULT, new EditResult(identifier));
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
