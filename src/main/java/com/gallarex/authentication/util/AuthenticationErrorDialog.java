/*
 * A DialogFragment that shows a sign-in failure from a serialized AuthenticationError and turns
 * its buttons into Callbacks calls. showDialog stores the error in the arguments, which survive
 * recreation, and sets the callbacks directly. A recreated dialog instead takes its callbacks from
 * the host in onAttach, if the host implements Callbacks. Building the dialog first hides the
 * caller's loading indicator. A Facebook error gets Try again, any other gets OK plus Forgot
 * password, and every one gets Report.
 */
package com.gallarex.authentication.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.renlarex.hipyard.R;

/**
 * Tells the user that signing in failed and offers the ways on: trying Facebook again (for a
 * Facebook failure), resetting the password, or reporting the problem. The choices go to the
 * Callbacks given to showDialog, or to the host activity when the dialog is recreated.
 */
public class AuthenticationErrorDialog extends DialogFragment {

    /**
     * The fragment tag used when the dialog is added.
     */
    public static final String TAG = "AuthenticationErrorDialog";
    private static final String ARG_ERROR = "error";

    public interface Callbacks {
        void triggerFacebookLogin();

        void triggerForgotLoginCredentials();

        void reportError(String errorMessage);

        void hideLoading();
    }

    /**
     * Not kept in the arguments, so it is lost on recreation; onAttach restores it from the host.
     */
    private Callbacks callbacks;

    public static void showDialog(FragmentManager fragmentManager, AuthenticationError error, Callbacks callbacks) {
        AuthenticationErrorDialog dialog = new AuthenticationErrorDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ERROR, error);
        dialog.setArguments(args);
        // Set before the fragment attaches, so onAttach keeps it instead of taking the host.
        dialog.callbacks = callbacks;
        // A failure can arrive after the screen was left; the dialog then shows on return.
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is used only when no callbacks were set and it implements Callbacks.
        if (callbacks == null && context instanceof Callbacks) {
            callbacks = (Callbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; each button checks for null, so a press after detaching does nothing.
        callbacks = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AuthenticationError error = (AuthenticationError) requireArguments().getSerializable(ARG_ERROR);
        if (callbacks != null) {
            callbacks.hideLoading();
        }
        // With no error argument the generic message is shown, and the text shown is also what
        // Report sends.
        final String message = error != null ? error.getMessage() : getString(R.string.authentication_error_generic);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.authentication_error_title)
                .setMessage(message)
                .setNegativeButton(R.string.authentication_error_report, (dialog, which) -> {
                    if (callbacks != null) {
                        callbacks.reportError(message);
                    }
                });
        // Only a Facebook failure can be retried from here; an email failure offers a password
        // reset instead.
        if (error != null && error.isFacebook()) {
            builder.setPositiveButton(R.string.global_try_again, (dialog, which) -> {
                if (callbacks != null) {
                    callbacks.triggerFacebookLogin();
                }
            });
        } else {
            // A null listener for OK just dismisses the dialog.
            builder.setPositiveButton(R.string.global_ok, null)
                    .setNeutralButton(R.string.authentication_forgot_password, (dialog, which) -> {
                        if (callbacks != null) {
                            callbacks.triggerForgotLoginCredentials();
                        }
                    });
        }
        return builder.create();
    }
}
