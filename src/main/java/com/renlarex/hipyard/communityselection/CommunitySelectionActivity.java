/*
 * Lets a signed-in member pick a community and hands it back to the caller as a RESULT_OK result.
 * onCreate registers the presenter, injects it through the application component, attaches this
 * screen as its view, and adds the location fragment only on first creation. The fragment's
 * selection and join callbacks both go to presenter.onCommunityChosen. finishWithCommunity, part
 * of the view interface the presenter is attached to, puts the community in the result intent and
 * closes the screen.
 */
package com.renlarex.hipyard.communityselection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gallarex.community.selection.presenter.CommunitySelectionActivityPresenter;
import com.gallarex.community.selection.view.CommunitySelectionActivityView;
import com.gallarex.model.Community;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.community.CommunitiesFragment;
import com.renlarex.hipyard.communityselection.location.CommunitiesLocationFragment;

/**
 * Finding another community to join, started for a result: the community finder, and the
 * community the member picked or joined comes back in the result.
 */
public class CommunitySelectionActivity extends BaseActivity
        implements CommunitiesFragment.Callbacks, CommunitySelectionActivityView {

    /**
     * The key written by finishWithCommunity and read by getSelectedCommunity; both must use the
     * same string.
     */
    private static final String EXTRA_SELECTED_COMMUNITY = "com.renlarex.hipyard.communityselection.SELECTED_COMMUNITY";

    private CommunitySelectionActivityPresenter presenter;

    public static Intent newIntent(Context context) {
        return new Intent(context, CommunitySelectionActivity.class);
    }

    /** The community in a RESULT_OK answer of this screen, or null. */
    @Nullable
    public static Community getSelectedCommunity(@Nullable Intent data) {
        // The extra is read with getSerializableExtra and cast, so a null intent or an absent
        // extra both give null.
        return data == null ? null : (Community) data.getSerializableExtra(EXTRA_SELECTED_COMMUNITY);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves presenter unset and adds no fragment when the member isn't signed
        // in.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_single_fragment);
        setTitle(R.string.community_selection_title);
        // The presenter is registered, then injected, then attached with the saved state, in that
        // order.
        presenter = getPresenterRegistry().register(new CommunitySelectionActivityPresenter());
        HipYardApplication.getInstance().getApplicationComponent().injectCommunitySelectionActivityPresenter(presenter);
        presenter.attachView(savedInstanceState, this);
        // After recreation the fragment manager restores the fragment already added, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_fragment, CommunitiesLocationFragment.createFragment())
                    .commit();
        }
    }

    @Override
    public void onCommunitySelected(Community community) {
        // Picking an existing community and joining one end the same way.
        presenter.onCommunityChosen(community);
    }

    @Override
    public void onCommunityJoined(Community community) {
        presenter.onCommunityChosen(community);
    }

    @Override
    public void finishWithCommunity(Community community) {
        // The caller reads this back with getSelectedCommunity.
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_SELECTED_COMMUNITY, community));
        finish();
    }
}
