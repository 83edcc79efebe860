/*
 * Builds a DeleteItemPresenter from the item and the communities in the launch intent, and acts as
 * its view. The presenter calls showItem, showReasonRequired, showProgress, showError and
 * finishDeleted. The delete button passes the list's checked position, which is the reason index
 * the presenter expects.
 */
package com.gallarex.item.edit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.gallarex.item.edit.presenter.DeleteItemPresenter;
import com.gallarex.model.Item;
import com.gallarex.model.ItemSellingCommunityMetadata;
import com.gallarex.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets an admin delete an item with a reason. Shows the item and the communities it is sold in,
 * and closes with RESULT_OK once deleted.
 */
public class DeleteItemActivity extends BaseActivity {

    private static final String EXTRA_ITEM = "item";
    private static final String EXTRA_COMMUNITIES = "communities";

    private DeleteItemPresenter presenter;
    private ListView reasons;
    private ProgressBar progress;
    private Button deleteButton;

    /** communities are the item's selling communities (ItemSellingCommunityMetadata). */
    public static Intent createIntent(Context context, Item item, ArrayList communities) {
        Intent intent = new Intent(context, DeleteItemActivity.class);
        // The item goes in as a Parcelable and is read back with getParcelableExtra. The
        // communities go in as a Serializable list and come back with getSerializableExtra, which
        // is why onCreate needs an unchecked cast.
        intent.putExtra(EXTRA_ITEM, (android.os.Parcelable) item);
        intent.putExtra(EXTRA_COMMUNITIES, communities);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_delete_item);
        setTitle(R.string.title_delete_item);
        reasons = findViewById(R.id.delete_item_reasons);
        progress = findViewById(R.id.delete_item_progress);
        deleteButton = findViewById(R.id.delete_item_button);
        // Single choice means getCheckedItemPosition returns at most one reason.
        reasons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        reasons.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.item_admin_delete_reasons)));
        // With nothing checked, ListView returns INVALID_POSITION (-1), which the presenter
        // answers with showReasonRequired. The first reason gives 0. The lambda reads presenter at
        // click time, after onCreate has set it.
        deleteButton.setOnClickListener(v -> presenter.onDeleteClicked(reasons.getCheckedItemPosition()));

        Item item = getIntent().getParcelableExtra(EXTRA_ITEM);
        List<ItemSellingCommunityMetadata> communities =
                (List<ItemSellingCommunityMetadata>) getIntent().getSerializableExtra(EXTRA_COMMUNITIES);
        presenter = new DeleteItemPresenter(item, communities);
        HipYardApplication.getInstance().getApplicationComponent().injectDeleteItemPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    public void showItem(Item item, List<String> communityNames) {
        TextView title = findViewById(R.id.delete_item_title);
        TextView communities = findViewById(R.id.delete_item_communities);
        title.setText(item.getTitle());
        // An empty list hides the line. Otherwise the names are joined with ", ", so two
        // communities A and B read "A, B".
        if (communityNames.isEmpty()) {
            communities.setVisibility(View.GONE);
        } else {
            communities.setText(getString(R.string.delete_item_sold_in, TextUtils.join(", ", communityNames)));
        }
    }

    public void showReasonRequired() {
        Toast.makeText(this, R.string.delete_item_choose_reason, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        // Disabling the button while progress shows stops repeated taps during a delete.
        deleteButton.setEnabled(!show);
    }

    public void showError() {
        Toast.makeText(this, R.string.delete_item_failure, Toast.LENGTH_SHORT).show();
    }

    public void finishDeleted() {
        // Returns RESULT_OK with no data, so the caller only learns that the item was deleted.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
