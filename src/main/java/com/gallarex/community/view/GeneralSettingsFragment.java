/*
 * The General settings page: its fields are bound with ButterKnife in onCreateView and unbound in
 * onDestroyView. Between those calls, showCommunity copies the community's tagline, about text and
 * rules into the fields, and CommunitySettingsActivity.save reads them back.
 */
package com.gallarex.community.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gallarex.model.Community;
import com.renlarex.hipyard.R;

/**
 * The General page of the community settings: join tagline, about text and rules.
 */
public class GeneralSettingsFragment extends CommunitySettingsActivity.SettingsPage {

    /**
     * These fields are package-visible so CommunitySettingsActivity.save can read them; they are
     * null whenever the view is unbound.
     */
    @BindView(R.id.text_prejoin_tagline)
    EditText textPrejoin;
    @BindView(R.id.text_about)
    EditText textAbout;
    @BindView(R.id.text_rules)
    EditText textRules;

    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_settings_general, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    void showCommunity(Community community) {
        textPrejoin.setText(community.getJoinTagline());
        textAbout.setText(community.getAbout());
        textRules.setText(community.getRules());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the fields, which is what save's null check on textAbout relies on.
        unbinder.unbind();
    }
}
