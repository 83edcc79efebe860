package com.renlarex.hipyard.common.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.renlarex.hipyard.R;

/**
 * A dialog that tells the user something: a title, a message and an OK button that closes it.
 */
public class GallaRexInformationDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "argTitle";
    private static final String ARG_MESSAGE = "argMessage";
    private static final String ARG_CANCELABLE = "argCancelable";

    /**
     * Shows the dialog under tag, unless one with that tag is already showing or the screen has
     * saved its state (a dialog shown then would be lost). A cancelable dialog also closes on
     * Back and on a touch outside it.
     */
    public static void showDialog(FragmentManager fragmentManager, String tag, @Nullable String title,
                                  @Nullable String message, boolean cancelable) {
        if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        GallaRexInformationDialogFragment fragment = new GallaRexInformationDialogFragment();
        fragment.setArguments(args);
        fragment.show(fragmentManager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        boolean cancelable = args.getBoolean(ARG_CANCELABLE, true);
        setCancelable(cancelable);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(R.string.button_ok, (d, which) -> d.dismiss())
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
