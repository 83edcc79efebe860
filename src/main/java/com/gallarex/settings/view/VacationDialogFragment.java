/*
 * Builds a two-button alert from values kept in its argument Bundle. A non-empty message gives the
 * reminder title and an extend button, while a null or empty one gives the welcome-back title,
 * default text and a go-to-transactions button. The builder stores command id, message and
 * reminder flag as arguments so they survive recreation, but sets the callback only as a field, so
 * onCreateDialog falls back to a parent fragment or activity that implements the callback. The
 * positive click is routed by the reminder flag, and the negative button only dismisses.
 */
package com.gallarex.settings.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renlarex.hipyard.R;

/**
 * A prompt about the member's vacation: a message (or the default one) with a button that acts
 * and one that dismisses. Acting reports the dialog's command id to its callback, as a vacation
 * action or, for a dialog built as a reminder, as a reminder action.
 */
public class VacationDialogFragment extends DialogFragment {

    public interface VacationDialogCallback {
        void onVacationDialogAction(int commandId);

        void onReminderDialogAction(int commandId);
    }

    /**
     * build() writes these keys and onCreateDialog reads them back, so both sides must use the
     * same constants.
     */
    private static final String ARG_COMMAND_ID = "commandId";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_REMINDER = "reminder";

    /**
     * Not kept in the arguments, so it is null after the system recreates the fragment until
     * onCreateDialog finds a host.
     */
    @Nullable
    private VacationDialogCallback callback;

    public static class Builder {
        /**
         * Defaults to 0 and false when the setters are not called, and build() stores those
         * defaults as they are.
         */
        private int commandId;
        @Nullable
        private String message;
        private boolean reminder;
        @Nullable
        private VacationDialogCallback callback;

        public Builder setCommandId(int commandId) {
            this.commandId = commandId;
            return this;
        }

        public Builder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        /** A reminder reports its action through onReminderDialogAction. */
        public Builder setReminder(boolean reminder) {
            this.reminder = reminder;
            return this;
        }

        public Builder setCallback(@Nullable VacationDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Plain values go into arguments, which persist across recreation, while the callback
         * lives only on this instance.
         */
        public VacationDialogFragment build() {
            VacationDialogFragment fragment = new VacationDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_COMMAND_ID, commandId);
            args.putString(ARG_MESSAGE, message);
            args.putBoolean(ARG_REMINDER, reminder);
            fragment.setArguments(args);
            fragment.callback = callback;
            return fragment;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final int commandId = args.getInt(ARG_COMMAND_ID);
        final boolean reminder = args.getBoolean(ARG_REMINDER);
        String message = args.getString(ARG_MESSAGE);
        if (callback == null) {
            // Recreated without its callback: the host takes the action when it can.
            if (getParentFragment() instanceof VacationDialogCallback) {
                callback = (VacationDialogCallback) getParentFragment();
            } else if (getActivity() instanceof VacationDialogCallback) {
                callback = (VacationDialogCallback) getActivity();
            }
        }
        // An empty string counts like null: message "" shows the default welcome-back message
        // rather than a blank one.
        boolean hasMessage = !TextUtils.isEmpty(message);
        return new AlertDialog.Builder(requireContext())
                .setTitle(hasMessage ? R.string.vacation_dialog_reminder_title : R.string.vacation_dialog_welcome_back_title)
                .setMessage(hasMessage ? message : getString(R.string.vacation_dialog_welcome_back_message))
                .setPositiveButton(hasMessage ? R.string.vacation_dialog_extend : R.string.vacation_dialog_go_to_transactions,
                        (dialog, which) -> onAction(commandId, reminder))
                .setNegativeButton(R.string.global_not_now, null)
                .create();
    }

    private void onAction(int commandId, boolean reminder) {
        // With no callback given and no host implementing it, the click only closes the dialog.
        if (callback == null) {
            return;
        }
        if (reminder) {
            callback.onReminderDialogAction(commandId);
        } else {
            callback.onVacationDialogAction(commandId);
        }
    }
}
