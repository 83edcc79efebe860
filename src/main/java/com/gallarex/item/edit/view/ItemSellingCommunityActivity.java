/*
 * Hands the posted-to community id and a copy of the communities to the presenter, then draws
 * whatever list the presenter passes to showCommunities. A row tap asks the presenter to flip that
 * community. The presenter may refuse, apply the change, or open the travel-consent dialog. The
 * dialog's answer returns through the Listener callback onWillingToTravelAnswered. Done returns
 * the list under RESULT_COMMUNITIES as a parcelable array list.
 */
package com.gallarex.item.edit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.gallarex.item.edit.presenter.ItemSellingCommunityPresenter;
import com.gallarex.item.post.view.WillingToTravelDialogFragment;
import com.gallarex.model.ItemSellingCommunityMetadata;
import com.gallarex.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the communities an item is sold in; the choice comes back under
 * "itemSellingCommunityResponse".
 */
public class ItemSellingCommunityActivity extends BaseActivity implements WillingToTravelDialogFragment.Listener {

    /**
     * Public so the caller can read the chosen communities back from the result intent.
     */
    public static final String RESULT_COMMUNITIES = "itemSellingCommunityResponse";
    private static final String EXTRA_SELECTED_COMMUNITY_ID = "selectedCommunityId";
    private static final String EXTRA_COMMUNITIES = "communities";

    private ItemSellingCommunityPresenter presenter;
    private CommunityAdapter adapter;
    /**
     * Kept here so the adapter's rows can each be compared against the posted-to community. It is
     * set in onCreate before attachView first fills the list.
     */
    private String selectedCommunityId;

    /** communities are the item's ItemSellingCommunityMetadata; selectedCommunityId is the one posted to. */
    public static Intent newIntent(Context context, String selectedCommunityId, List communities) {
        // communities must not be null, since it is iterated. Each element is cast, so one that is
        // not ItemSellingCommunityMetadata throws ClassCastException.
        Intent intent = new Intent(context, ItemSellingCommunityActivity.class);
        intent.putExtra(EXTRA_SELECTED_COMMUNITY_ID, selectedCommunityId);
        ArrayList<ItemSellingCommunityMetadata> list = new ArrayList<>();
        for (Object community : communities) {
            list.add((ItemSellingCommunityMetadata) community);
        }
        intent.putParcelableArrayListExtra(EXTRA_COMMUNITIES, list);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_item_selling_community);
        setTitle(R.string.title_selling_communities);
        ListView list = findViewById(R.id.selling_communities_list);
        adapter = new CommunityAdapter(this);
        list.setAdapter(adapter);
        // Requests the opposite of the community's stored flag. For example, an unticked community
        // asks for checked=true. The presenter decides whether that takes effect.
        list.setOnItemClickListener((parent, view, position, id) ->
                presenter.onCommunityToggled(position, !adapter.getItem(position).isSellInCommunity()));
        // presenter is read at click time, after onCreate has assigned it below.
        findViewById(R.id.selling_communities_done).setOnClickListener(v -> presenter.onDoneClicked());

        selectedCommunityId = getIntent().getStringExtra(EXTRA_SELECTED_COMMUNITY_ID);
        ArrayList<ItemSellingCommunityMetadata> communities =
                getIntent().getParcelableArrayListExtra(EXTRA_COMMUNITIES);
        presenter = new ItemSellingCommunityPresenter(selectedCommunityId, communities);
        HipYardApplication.getInstance().getApplicationComponent().injectItemSellingCommunityPresenter(presenter);
        getPresenterRegistry().register(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    public void showCommunities(List<ItemSellingCommunityMetadata> communities, String selectedCommunityId) {
        adapter.setCommunities(communities);
    }

    public void showWillingToTravelDialog(String communityId, String communityName) {
        // Shown under the dialog's TAG. Its answer comes back through the Listener this activity
        // implements.
        WillingToTravelDialogFragment.newInstance(communityId, communityName)
                .show(getSupportFragmentManager(), WillingToTravelDialogFragment.TAG);
    }

    @Override
    public void onWillingToTravelAnswered(String communityId, boolean agreed) {
        presenter.onWillingToTravelAnswered(communityId, agreed);
    }

    public void finishWithCommunities(ArrayList<ItemSellingCommunityMetadata> communities) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(RESULT_COMMUNITIES, communities);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private class CommunityAdapter extends ArrayAdapter<ItemSellingCommunityMetadata> {

        CommunityAdapter(Context context) {
            // Starts with an empty backing list; setCommunities fills it.
            super(context, R.layout.item_selling_community_row, new ArrayList<>());
        }

        void setCommunities(List<ItemSellingCommunityMetadata> communities) {
            // clear then addAll replaces the rows with exactly the list given.
            clear();
            addAll(communities);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses convertView when one is offered, else inflates the row. The row layout's root
            // must be a CheckedTextView for this cast.
            CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_selling_community_row, parent, false));
            ItemSellingCommunityMetadata community = getItem(position);
            // The community id is compared as a string, matching how the presenter compares it.
            boolean postedTo = String.valueOf(community.getCommunityId()).equals(selectedCommunityId);
            row.setText(community.getCommunityName());
            // The posted-to row is always ticked and disabled, whatever its flag says. Other rows
            // show their own flag.
            row.setChecked(community.isSellInCommunity() || postedTo);
            row.setEnabled(!postedTo);
            return row;
        }
    }
}
