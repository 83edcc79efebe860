/*
 * Screen that loads a community by id, shows its tagline, about text and rules, scrolls to a
 * requested section and lets the user join. Two presenters share this activity as their view.
 * CommunityDetailsPresenter loads the community, and when it arrives, showCommunity hands it to
 * CommunityDetailsMasterFragmentPresenter, which decides on the join button and performs the join.
 * The extras from createIntent carry the id, section and joinable flag, and after a join the
 * caller reads the community back through getJoinedCommunity.
 */
package com.gallarex.community.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gallarex.community.presenter.CommunityDetailsMasterFragmentPresenter;
import com.gallarex.community.presenter.CommunityDetailsPresenter;
import com.gallarex.model.Community;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * A community's details: its tagline, about text and rules, opened at one of those sections, with
 * a join button where the caller allows joining. After a join the community, with the new
 * membership, is the screen's result.
 */
public class CommunityDetailsActivity extends BaseActivity implements CommunityDetailsView {

    /**
     * Any section value other than SECTION_ABOUT or SECTION_RULES leaves the screen at the top.
     */
    public static final int SECTION_TOP = 0;
    public static final int SECTION_ABOUT = 1;
    public static final int SECTION_RULES = 2;

    private static final String EXTRA_COMMUNITY_ID = "com.gallarex.community.COMMUNITY_ID";
    private static final String EXTRA_SECTION = "com.gallarex.community.SECTION";
    private static final String EXTRA_JOINABLE = "com.gallarex.community.JOINABLE";
    /**
     * finishJoined writes this key and getJoinedCommunity reads it.
     */
    private static final String EXTRA_JOINED_COMMUNITY = "com.gallarex.community.JOINED_COMMUNITY";

    private CommunityDetailsPresenter detailsPresenter;
    private CommunityDetailsMasterFragmentPresenter masterPresenter;
    private ScrollView scrollView;
    private View progress;
    private View joinButton;

    /** section: SECTION_TOP, SECTION_ABOUT or SECTION_RULES; joinable: offer joining. */
    public static Intent createIntent(Context context, String communityId, int section, boolean joinable) {
        return new Intent(context, CommunityDetailsActivity.class)
                .putExtra(EXTRA_COMMUNITY_ID, communityId)
                .putExtra(EXTRA_SECTION, section)
                .putExtra(EXTRA_JOINABLE, joinable);
    }

    /** The community joined, from this screen's RESULT_OK answer; null otherwise. */
    @Nullable
    public static Community getJoinedCommunity(@Nullable Intent data) {
        // Result data that lacks the extra also yields null.
        return data == null ? null : (Community) data.getSerializableExtra(EXTRA_JOINED_COMMUNITY);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When checkSignIn returns false, the method stops before the layout, the presenters or
        // the load are set up.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_community_details);
        scrollView = findViewById(R.id.community_details_scroll);
        progress = findViewById(R.id.community_details_progress);
        joinButton = findViewById(R.id.community_details_join);
        // If a click reaches the presenter before showCommunity has given it a community,
        // joinCommunity returns without making a request.
        joinButton.setOnClickListener(v -> masterPresenter.joinCommunity());

        // Each presenter is registered, injected and then attached, in that order. The load starts
        // only after both are attached, because its response reaches showCommunity, which calls
        // masterPresenter.
        detailsPresenter = getPresenterRegistry().register(new CommunityDetailsPresenter());
        masterPresenter = getPresenterRegistry().register(new CommunityDetailsMasterFragmentPresenter());
        HipYardApplication.getInstance().getApplicationComponent().injectCommunityDetailsPresenter(detailsPresenter);
        HipYardApplication.getInstance().getApplicationComponent().injectCommunityDetailsMasterFragmentPresenter(masterPresenter);
        detailsPresenter.attachView(savedInstanceState, this);
        masterPresenter.attachView(savedInstanceState, this);
        detailsPresenter.loadCommunity(getIntent().getStringExtra(EXTRA_COMMUNITY_ID));
    }

    @Override
    public void showCommunity(Community community) {
        setTitle(community.getName());
        // Passing 0 as the title id makes the tagline act as its own title, so it hides only
        // itself when it is empty.
        showSection(R.id.community_details_tagline, 0, community.getJoinTagline());
        View about = showSection(R.id.community_details_about, R.id.community_details_about_title, community.getAbout());
        View rules = showSection(R.id.community_details_rules, R.id.community_details_rules_title, community.getRules());
        // The joinable extra defaults to false, so an intent without it never shows the join
        // button.
        masterPresenter.setCommunity(community, getIntent().getBooleanExtra(EXTRA_JOINABLE, false));
        int section = getIntent().getIntExtra(EXTRA_SECTION, SECTION_TOP);
        // SECTION_TOP and any unknown section give no target, and the scroll position is left
        // unchanged.
        View target = section == SECTION_RULES ? rules : section == SECTION_ABOUT ? about : null;
        if (target != null) {
            // Posting defers the scroll until after the current pass, so the title's getTop is
            // read after the new text has had a chance to be laid out.
            scrollView.post(() -> scrollView.smoothScrollTo(0, target.getTop()));
        }
    }

    /** Shows text under its title, or hides both when it is empty; returns the title. */
    private View showSection(int textId, int titleId, @Nullable String text) {
        TextView textView = findViewById(textId);
        // A titleId of 0 falls back to the text view itself, so setting the title's visibility
        // then acts on that same view.
        View title = titleId != 0 ? findViewById(titleId) : textView;
        textView.setText(text);
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the section.
        int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
        textView.setVisibility(visibility);
        title.setVisibility(visibility);
        return title;
    }

    @Override
    public void showJoinButton(boolean visible) {
        joinButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finishJoined(Community community) {
        // RESULT_OK together with the community is what getJoinedCommunity reads on the caller's
        // side.
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_JOINED_COMMUNITY, community));
        finish();
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
        // Disabling the button while progress shows keeps a second join request from starting
        // during the first, and it also applies while the load runs.
        joinButton.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
        // Re-enabling does not change visibility, so a join button hidden by showJoinButton stays
        // hidden.
        joinButton.setEnabled(true);
    }

    @Override
    public void showError(int messageRes) {
        // Load and join errors from both presenters appear in the same long snackbar, anchored to
        // the scroll view.
        showErrorSnackbar(scrollView, getString(messageRes), Snackbar.LENGTH_LONG);
    }
}
