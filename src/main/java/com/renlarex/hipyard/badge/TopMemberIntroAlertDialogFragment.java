package com.renlarex.hipyard.badge;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gallarex.topmember.view.TopMemberProgressActivity;
import com.renlarex.hipyard.R;

/**
 * Tells what a top member is: a member in good standing who is praised and trades often, and who
 * wears the top-member badge for the month. It may offer to open the member's own progress.
 */
public class TopMemberIntroAlertDialogFragment extends DialogFragment {

    public static final String TAG = "TopMemberIntroAlertDialogFragment";

    private static final String ARG_SHOW_PROGRESS = "ArgShowProgress";

    /** @param showProgress whether the dialog offers to open the member's progress */
    public static TopMemberIntroAlertDialogFragment newInstance(boolean showProgress) {
        TopMemberIntroAlertDialogFragment fragment = new TopMemberIntroAlertDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_PROGRESS, showProgress);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setIcon(R.drawable.ic_progress_badge_active)
                .setTitle(R.string.top_member_intro_title)
                .setMessage(R.string.top_member_intro_message)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> dialog.dismiss());
        if (requireArguments().getBoolean(ARG_SHOW_PROGRESS)) {
            builder.setNeutralButton(R.string.top_member_intro_see_progress, (dialog, which) ->
                    startActivity(TopMemberProgressActivity.createProgressIntent(requireContext())));
        }
        return builder.create();
    }
}
