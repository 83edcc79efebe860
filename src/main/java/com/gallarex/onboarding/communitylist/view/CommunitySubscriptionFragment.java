/*
 * Shows the name of the searched place and an email field for when no community is found there.
 * The place name comes only from the fragment's arguments. Both buttons pass straight to the
 * hosting activity, which must implement CommunitiesByLocationFragment.Callbacks. The host
 * reference is held only between onAttach and onDetach, so the click handlers depend on running
 * while the fragment is attached.
 */
package com.gallarex.onboarding.communitylist.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.gallarex.view.ButterKnifeFragment;
import com.gallarex.view.ViewHelper;
import com.renlarex.hipyard.R;

/**
 * No community is near the place searched yet: the new member can leave an email to be told when
 * one opens there ("notify me"), or search another place.
 */
public class CommunitySubscriptionFragment extends ButterKnifeFragment {

    /**
     * Bundle key under which newInstance stores the place name and onViewBound reads it back.
     */
    private static final String ARG_LOCATION = "location";

    @BindView(R.id.community_selection_city_name)
    TextView cityView;
    @BindView(R.id.community_selection_manual_button)
    TextView manualButton;
    @BindView(R.id.fragment_communities_near_by_subscription_email_field)
    TextInputEditText emailField;

    private CommunitiesByLocationFragment.Callbacks callbacks;

    /**
     * Sets the argument bundle; a fragment made with the bare constructor has no arguments, and
     * requireArguments in onViewBound would then throw.
     */
    public static CommunitySubscriptionFragment newInstance(String locationName) {
        CommunitySubscriptionFragment fragment = new CommunitySubscriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LOCATION, locationName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails when the fragment attaches rather than at the first click if the host cannot take
        // the callbacks.
        if (!(context instanceof CommunitiesByLocationFragment.Callbacks)) {
            throw new ClassCastException("Hosting activity must implement Callbacks interface");
        }
        callbacks = (CommunitiesByLocationFragment.Callbacks) context;
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_communities_near_by_subscription, container, false);
    }

    @Override
    public void onViewBound(View root, @Nullable Bundle savedInstanceState) {
        super.onViewBound(root, savedInstanceState);
        // The name survives recreation because it is kept in the arguments bundle, not in a field.
        cityView.setText(requireArguments().getString(ARG_LOCATION));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment no longer holds it.
        callbacks = null;
    }

    @OnClick(R.id.community_selection_manual_button)
    void onClickManualLocation() {
        callbacks.openLocationPicker();
    }

    @OnClick(R.id.fragment_communities_near_by_subscription_submit_button)
    void onClickSubmit() {
        callbacks.submitSubscriptionEmail(ViewHelper.textOf(emailField).trim());
    }
}
