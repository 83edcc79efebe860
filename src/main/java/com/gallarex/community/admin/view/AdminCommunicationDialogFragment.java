/*
 * Shows a message as if it came from a community's admin. The message text comes from the
 * arguments at once, while an AdminCommunicationPresenter looks up the admin and calls showAdmin
 * to fill in the caption and picture. Builder puts the community, message, button texts and color
 * into the argument bundle, which outlives recreation, and hands the two listeners straight to
 * fields, which don't. onCreate builds and injects the presenter before onCreateDialog asks it to
 * load, and onDestroy ends it.
 */
package com.gallarex.community.admin.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.gallarex.community.admin.presenter.AdminCommunicationPresenter;
import com.gallarex.model.Community;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/**
 * A message to the user in the voice of the community's admin: the admin's picture and name over
 * the message, with up to two buttons. Built with {@link Builder}; a button without a listener
 * just closes the dialog. Listeners aren't kept across a recreation, so a recreated dialog's
 * buttons only close it.
 */
public class AdminCommunicationDialogFragment extends DialogFragment implements AdminCommunicationView {

    /**
     * The class name, for callers that need a tag to show or find the dialog.
     */
    public static final String TAG = AdminCommunicationDialogFragment.class.getName();

    /**
     * Values stored under these keys live in the fragment's arguments and are read back in
     * onCreateDialog.
     */
    private static final String ARG_COMMUNITY = "community";
    private static final String ARG_COMMUNITY_ID = "community_id";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_TEXT = "positive_text";
    private static final String ARG_POSITIVE_COLOR = "positive_color";
    private static final String ARG_NEGATIVE_TEXT = "negative_text";

    /** A button of the dialog was pressed. */
    public interface OnButtonClickListener {
        void onClick(AdminCommunicationDialogFragment dialog);
    }

    /**
     * Plain fields set only by Builder.build. After a recreation they are null, and onButton then
     * does nothing.
     */
    private OnButtonClickListener positiveListener;
    private OnButtonClickListener negativeListener;
    private AdminCommunicationPresenter presenter;
    private ImageView avatarView;
    private TextView adminView;

    public static class Builder {
        private final Bundle args = new Bundle();
        private OnButtonClickListener positiveListener;
        private OnButtonClickListener negativeListener;

        public Builder(Community community, String message) {
            // Stores the id and message as the other constructor does, then also the whole
            // community, which loadAdmin uses instead of fetching it.
            this(community.getId(), message);
            args.putSerializable(ARG_COMMUNITY, community);
        }

        public Builder(String communityId, String message) {
            args.putString(ARG_COMMUNITY_ID, communityId);
            args.putString(ARG_MESSAGE, message);
        }

        public Builder setPositiveButtonText(@StringRes int text) {
            args.putInt(ARG_POSITIVE_TEXT, text);
            return this;
        }

        public Builder setPositiveButtonColor(@ColorRes int color) {
            args.putInt(ARG_POSITIVE_COLOR, color);
            return this;
        }

        public Builder setNegativeButtonText(@StringRes int text) {
            args.putInt(ARG_NEGATIVE_TEXT, text);
            return this;
        }

        public Builder setPositiveButtonListener(OnButtonClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButtonListener(OnButtonClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public AdminCommunicationDialogFragment build() {
            AdminCommunicationDialogFragment fragment = new AdminCommunicationDialogFragment();
            fragment.setArguments(args);
            fragment.positiveListener = positiveListener;
            fragment.negativeListener = negativeListener;
            return fragment;
        }
    }

    /** As show, for callers that may run after the host saved its state. */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Unlike show, commitAllowingStateLoss does not throw when the host has already saved its
        // state. The add may then be lost if the host is later restored from that state.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance gets a new presenter. It is injected and attached here so it
        // already exists when onCreateDialog, which runs after onCreate, calls loadAdmin.
        presenter = new AdminCommunicationPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectAdminCommunicationPresenter(presenter);
        presenter.attachView(savedInstanceState, this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Inflated with a null parent because the AlertDialog has no parent view to attach it to.
        View layout = getLayoutInflater().inflate(R.layout.dialog_admin_communication, null);
        avatarView = layout.findViewById(R.id.admin_communication_avatar);
        adminView = layout.findViewById(R.id.admin_communication_admin);
        ((TextView) layout.findViewById(R.id.admin_communication_message)).setText(args.getString(ARG_MESSAGE));
        // Runs on each dialog creation; a null community makes the presenter fetch it by id.
        presenter.loadAdmin(args.getString(ARG_COMMUNITY_ID), (Community) args.getSerializable(ARG_COMMUNITY));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(layout);
        // A button is added only when its text was set, since getInt gives 0 for a missing key and
        // 0 is never a valid resource id.
        if (args.getInt(ARG_POSITIVE_TEXT) != 0) {
            builder.setPositiveButton(args.getInt(ARG_POSITIVE_TEXT), (d, which) -> onButton(positiveListener));
        }
        if (args.getInt(ARG_NEGATIVE_TEXT) != 0) {
            builder.setNegativeButton(args.getInt(ARG_NEGATIVE_TEXT), (d, which) -> onButton(negativeListener));
        }
        AlertDialog dialog = builder.create();
        int color = args.getInt(ARG_POSITIVE_COLOR);
        // The color is applied in the show listener because the dialog's buttons exist only once
        // it is shown; getButton returns null before then.
        if (color != 0) {
            dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(requireContext(), color)));
        }
        return dialog;
    }

    /**
     * A null listener, either never set or lost to a recreation, does nothing; the AlertDialog
     * still closes after any button.
     */
    private void onButton(@Nullable OnButtonClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    @Override
    public void showAdmin(String caption, String avatarUrl) {
        // The caption and picture become visible only here, once an admin is found; without one
        // they keep the visibility the layout gives them.
        adminView.setText(caption);
        adminView.setVisibility(View.VISIBLE);
        Glide.with(this).load(avatarUrl).circleCrop().into(avatarView);
        avatarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // The presenter is ended before super.onDestroy, tied to the fragment's lifetime rather
        // than the dialog's.
        presenter.onDestroy();
        super.onDestroy();
    }
}
