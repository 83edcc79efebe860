package com.renlarex.hipyard.common.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renlarex.hipyard.R;

/**
 * A modal spinner with a message, shown while work the user waits on runs. The user can't cancel
 * it: the screen shows it under a tag and dismisses it, found again by that tag, when the work
 * ends.
 */
public class HipyardProgressDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "argMessage";

    public static HipyardProgressDialogFragment newInstance(@StringRes int messageRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageRes);
        HipyardProgressDialogFragment fragment = new HipyardProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_progress, null);
        TextView message = view.findViewById(R.id.dialog_progress_message);
        int messageRes = getArguments() != null ? getArguments().getInt(ARG_MESSAGE, 0) : 0;
        if (messageRes != 0) {
            message.setText(messageRes);
        } else {
            message.setVisibility(View.GONE);
        }
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
