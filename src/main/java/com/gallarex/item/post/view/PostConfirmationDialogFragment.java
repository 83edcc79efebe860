package com.gallarex.item.post.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renlarex.hipyard.R;
import com.gallarex.item.post.util.PostDialogManager;

/**
 * Tells the user their item was posted, and offers to post another.
 */
public class PostConfirmationDialogFragment extends DialogFragment {

    public static final String TAG = "PostConfirmationDialogFragment";

    /** What the dialog asks of its screen. */
    public interface Callbacks {
        /** The user wants to post another item. */
        void onAddItemRequested();
    }

    private Callbacks callbacks;

    public static PostConfirmationDialogFragment newInstance(Callbacks callbacks) {
        PostConfirmationDialogFragment fragment = new PostConfirmationDialogFragment();
        fragment.callbacks = callbacks;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A dialog recreated with its screen gets the screen, which shows it, back as callbacks.
        if (callbacks == null && getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getParentFragment();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.post_confirmation_title)
                .setMessage(R.string.post_confirmation_message)
                .setPositiveButton(R.string.button_got_it, (dialog, which) -> dialog.dismiss())
                .setNeutralButton(R.string.post_confirmation_post_another, (dialog, which) -> {
                    if (callbacks != null) {
                        callbacks.onAddItemRequested();
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        PostDialogManager.getInstance().removeDialog(TAG);
    }
}
