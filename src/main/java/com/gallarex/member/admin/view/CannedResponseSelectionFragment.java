/*
 * Shows the community's canned status reasons as a pick list. The reasons go into the arguments as
 * a serializable ArrayList, so they outlive a re-creation, and the dialog lists their names in the
 * same order. A tap hands the reason at that index to the listener from setListener. When none is
 * set, it goes to the hosting activity if that activity implements
 * CannedResponseSelectionListener. Cancel just closes the dialog.
 */
package com.gallarex.member.admin.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gallarex.model.PresetStatusReason;
import com.renlarex.hipyard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the community's canned reasons by name; picking one hands it to the listener.
 */
public class CannedResponseSelectionFragment extends DialogFragment {

    private static final String ARG_REASONS = "reasons";

    /** Told which canned reason the admin picked. */
    public interface CannedResponseSelectionListener {
        void onCannedResponseSelected(PresetStatusReason reason);
    }

    /**
     * Not kept with the fragment's state: after a re-creation it is null until setListener is
     * called again.
     */
    private CannedResponseSelectionListener listener;

    public static CannedResponseSelectionFragment newInstance(List<PresetStatusReason> reasons) {
        Bundle args = new Bundle();
        // The copy makes the argument Serializable whatever kind of list was passed.
        args.putSerializable(ARG_REASONS, new ArrayList<>(reasons));
        CannedResponseSelectionFragment fragment = new CannedResponseSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(CannedResponseSelectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        List<PresetStatusReason> reasons = (List<PresetStatusReason>) requireArguments().getSerializable(ARG_REASONS);
        // names[i] and reasons.get(i) share an index, so the tapped position picks the reason
        // whose name was shown.
        String[] names = new String[reasons.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = reasons.get(i).getName();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.admin_denial_canned_response_action)
                .setItems(names, (dialog, which) -> {
                    // After a recreation the listener is gone; the activity that hosts the dialog
                    // takes the pick then.
                    CannedResponseSelectionListener target = listener != null ? listener
                            : getActivity() instanceof CannedResponseSelectionListener ? (CannedResponseSelectionListener) getActivity() : null;
                    // With neither a listener nor a listening activity, the pick is dropped and
                    // the dialog simply closes.
                    if (target != null) {
                        target.onCannedResponseSelected(reasons.get(which));
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }
}
