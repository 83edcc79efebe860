package com.gallarex.util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renlarex.hipyard.R;

/**
 * Explains, with a picture and a few words, why the app is about to ask for a permission, before
 * the system asks. The positive button runs the action the screen gave (usually the permission
 * request); the negative one only closes the dialog. Built with {@link Builder}.
 * <p>
 * The action is held by this instance only: after the screen is recreated the buttons still close
 * the dialog but run nothing.
 */
public class PermissionEducationDialogFragment extends DialogFragment {

    public static final String TAG = "PermissionEducationDialogFragment";

    private static final String ARG_IMAGE = "argImage";
    private static final String ARG_TEXT = "argText";
    private static final String ARG_POSITIVE = "argPositive";
    private static final String ARG_NEGATIVE = "argNegative";

    @Nullable
    private Runnable positiveAction;

    public static class Builder {
        @DrawableRes
        private final int imageRes;
        @StringRes
        private final int textRes;
        @StringRes
        private int positiveButtonTextRes = R.string.button_ok;
        @StringRes
        private int negativeButtonTextRes;
        @Nullable
        private Runnable positiveAction;

        /** The picture and the explanation the dialog shows. */
        public Builder(@DrawableRes int imageRes, @StringRes int textRes) {
            this.imageRes = imageRes;
            this.textRes = textRes;
        }

        public Builder setPositiveButtonText(@StringRes int textRes) {
            this.positiveButtonTextRes = textRes;
            return this;
        }

        /** Without a negative text the dialog has no negative button. */
        public Builder setNegativeButtonText(@StringRes int textRes) {
            this.negativeButtonTextRes = textRes;
            return this;
        }

        /** Runs when the user taps the positive button, after the dialog closes. */
        public Builder setPositiveAction(@Nullable Runnable action) {
            this.positiveAction = action;
            return this;
        }

        public PermissionEducationDialogFragment build() {
            Bundle args = new Bundle();
            args.putInt(ARG_IMAGE, imageRes);
            args.putInt(ARG_TEXT, textRes);
            args.putInt(ARG_POSITIVE, positiveButtonTextRes);
            args.putInt(ARG_NEGATIVE, negativeButtonTextRes);
            PermissionEducationDialogFragment fragment = new PermissionEducationDialogFragment();
            fragment.setArguments(args);
            fragment.positiveAction = positiveAction;
            return fragment;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        View view = View.inflate(requireContext(), R.layout.dialog_permission_education, null);
        ImageView image = view.findViewById(R.id.permission_education_image);
        TextView text = view.findViewById(R.id.permission_education_text);
        int imageRes = args.getInt(ARG_IMAGE);
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        } else {
            image.setVisibility(View.GONE);
        }
        text.setText(args.getInt(ARG_TEXT));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(args.getInt(ARG_POSITIVE), (dialog, which) -> {
                    dialog.dismiss();
                    if (positiveAction != null) {
                        positiveAction.run();
                    }
                });
        int negativeRes = args.getInt(ARG_NEGATIVE);
        if (negativeRes != 0) {
            builder.setNegativeButton(negativeRes, (dialog, which) -> dialog.dismiss());
        }
        return builder.create();
    }
}
