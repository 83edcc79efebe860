/*
 * The Welcome-message settings page: its text field and switch are bound with ButterKnife in
 * onCreateView and unbound in onDestroyView. Between those calls, showCommunity loads the
 * community's message and enabled flag into them, and CommunitySettingsActivity.save reads both
 * back for the presenter's check and request.
 */
package com.gallarex.community.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gallarex.model.Community;
import com.renlarex.hipyard.R;

/**
 * The Welcome-message page of the community settings: the message new members get, and whether
 * they get it.
 */
public class WelcomeMessageFragment extends CommunitySettingsActivity.SettingsPage {

    /**
     * These fields are package-visible so CommunitySettingsActivity.save can read them; they are
     * null whenever the view is unbound.
     */
    @BindView(R.id.text_welcome_message)
    EditText textWelcome;
    @BindView(R.id.switch_welcome_message)
    SwitchCompat switchWelcome;

    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_settings_welcome, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    void showCommunity(Community community) {
        textWelcome.setText(community.getWelcomeMessage());
        // The switch is loaded along with the text, so saving without edits sends back the same
        // enabled state and message.
        switchWelcome.setChecked(community.isWelcomeMessageEnabled());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls textWelcome, which is what save's null check relies on.
        unbinder.unbind();
    }
}
