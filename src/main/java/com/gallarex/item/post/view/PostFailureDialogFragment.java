package com.gallarex.item.post.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.api.PostItemData;
import com.renlarex.hipyard.service.PostingService;
import com.gallarex.analytics.EventTracker;
import com.gallarex.item.post.util.PostDialogManager;

/**
 * Tells the user their item could not be posted. "Post again" sends the same post once more when
 * the dialog was given it, and lets the screen refresh.
 */
public class PostFailureDialogFragment extends DialogFragment {

    public static final String TAG = "PostFailureDialogFragment";
    private static final String ARG_POST = "post";

    /** What the dialog asks of its screen. */
    public interface Callbacks {
        /** The user asked to post again. */
        void onRetryRequested();
    }

    EventTracker eventTracker;

    private Callbacks callbacks;

    /** post is the failed post to send again, or null when the screen doesn't have it. */
    public static PostFailureDialogFragment newInstance(Callbacks callbacks, @Nullable PostItemData post) {
        PostFailureDialogFragment fragment = new PostFailureDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_POST, post);
        fragment.setArguments(args);
        fragment.callbacks = callbacks;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HipYardApplication.getInstance().getApplicationComponent().injectPostFailureDialogFragment(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A dialog recreated with its screen gets the screen, which shows it, back as callbacks.
        if (callbacks == null && getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getParentFragment();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.post_failure_title)
                .setMessage(R.string.post_failure_message)
                .setNegativeButton(R.string.post_failure_dismiss, (dialog, which) -> {
                    eventTracker.trackPostItemFailureDismissClick();
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.post_failure_post_again, (dialog, which) -> postAgain())
                .create();
    }

    private void postAgain() {
        eventTracker.trackPostItemPostAgainClick();
        PostItemData post = getArguments() != null ? getArguments().getParcelable(ARG_POST) : null;
        if (post != null) {
            PostingService.enqueuePostItem(requireContext(), post.getNewItem(), post.getImageUriList(),
                    post.getImageRotations());
        }
        if (callbacks != null) {
            callbacks.onRetryRequested();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        PostDialogManager.getInstance().removeDialog(TAG);
    }
}
