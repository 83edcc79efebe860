package com.renlarex.hipyard.item;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.api.ItemDeleteReason;

import java.util.ArrayList;

/**
 * Asks why an item is taken down (or where it sold), offering the reasons the Builder was given
 * in their order. The chosen reason goes to the listener.
 */
public class DeleteItemDialogFragment extends DialogFragment {

    /** Told which reason was chosen. */
    public interface DeleteReasonDialogListener {
        void onReasonSelected(ItemDeleteReason reason);
    }

    private static final String ARG_REASONS = "reasons";
    private static final String ARG_LABELS = "labels";
    private static final String ARG_TITLE = "title";

    private DeleteReasonDialogListener listener;

    /** Collects the reasons, title and listener, then builds the dialog. */
    public static class Builder {
        private final ArrayList<ItemDeleteReason> reasons = new ArrayList<>();
        private final ArrayList<String> labels = new ArrayList<>();
        private String title;
        private DeleteReasonDialogListener listener;

        /** Offers reason under label, after the reasons added before it. */
        public Builder addReason(ItemDeleteReason reason, String label) {
            reasons.add(reason);
            labels.add(label);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setListener(DeleteReasonDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public DeleteItemDialogFragment build() {
            DeleteItemDialogFragment fragment = new DeleteItemDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARG_REASONS, reasons);
            args.putStringArrayList(ARG_LABELS, labels);
            args.putString(ARG_TITLE, title);
            fragment.setArguments(args);
            fragment.listener = listener;
            return fragment;
        }
    }

    /** Gives a dialog that the fragment manager recreated, without its listener, one again. */
    public void setListener(DeleteReasonDialogListener listener) {
        this.listener = listener;
    }

    /** Whether the Builder was given a title. */
    public boolean hasTitle() {
        return requireArguments().getString(ARG_TITLE) != null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        @SuppressWarnings("unchecked")
        final ArrayList<ItemDeleteReason> reasons = (ArrayList<ItemDeleteReason>) args.getSerializable(ARG_REASONS);
        ArrayList<String> labels = args.getStringArrayList(ARG_LABELS);
        String title = args.getString(ARG_TITLE);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title != null ? title : getString(R.string.item_delete_reason_title))
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    if (listener != null) {
                        listener.onReasonSelected(reasons.get(which));
                    }
                })
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
