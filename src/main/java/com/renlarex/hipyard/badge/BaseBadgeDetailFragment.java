package com.renlarex.hipyard.badge;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gallarex.model.Community;
import com.renlarex.hipyard.R;

/**
 * A dialog about one badge a member wears in a community: its icon, title, an optional subtitle
 * and description, and an action that tells more. A subclass names the texts and the art and does
 * the action; a text id of -1 leaves that line out.
 */
public abstract class BaseBadgeDetailFragment extends DialogFragment {

    public static final String TAG = "BaseBadgeDetailFragment";

    private static final String ARG_COMMUNITY = "ArgCommunity";

    @StringRes
    protected abstract int getTitleResId();

    @StringRes
    protected abstract int getSubtitleResId();

    @StringRes
    protected abstract int getDescriptionResId();

    @DrawableRes
    protected abstract int getIconResId();

    /** The user tapped the badge's action. */
    protected abstract void onActionClick();

    /** Gives fragment the community whose badge it tells of; returns fragment. */
    public static <F extends BaseBadgeDetailFragment> F withCommunity(@NonNull F fragment, @NonNull Community community) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMMUNITY, community);
        fragment.setArguments(args);
        return fragment;
    }

    /** The community the badge was earned in, as given to {@link #withCommunity}. */
    protected Community getCommunity() {
        return (Community) requireArguments().getSerializable(ARG_COMMUNITY);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_badge_detail, null);
        ((ImageView) view.findViewById(R.id.badge_detail_icon)).setImageResource(getIconResId());
        ((TextView) view.findViewById(R.id.badge_detail_title)).setText(getTitleResId());
        setOptionalText(view.findViewById(R.id.badge_detail_subtitle), getSubtitleResId());
        setOptionalText(view.findViewById(R.id.badge_detail_description), getDescriptionResId());
        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(R.string.badge_detail_action, (dialog, which) -> onActionClick())
                .setNegativeButton(R.string.button_close, (dialog, which) -> dialog.dismiss())
                .create();
    }

    private static void setOptionalText(TextView view, @StringRes int resId) {
        if (resId == -1) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(resId);
        }
    }
}
