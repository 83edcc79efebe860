/*
 * Builds an alert titled with the store's seller name and explaining with its community name; its
 * positive button hands the store to a callback. showDialog puts the store in the arguments and
 * the callback in a field. Because a field does not survive recreation, onCreateDialog falls back
 * to the parent fragment when that parent implements the callback. Cancel only dismisses.
 */
package com.gallarex.publicstore.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.gallarex.model.PublicStore;
import com.renlarex.hipyard.R;

/**
 * Offers to join the community of a nearby public store the member opened, since only members
 * can see a community's stores. Joining is left to the callback.
 */
public class PublicStoreNearbyDialog extends DialogFragment {

    /**
     * Receives the store when the member accepts the offer.
     */
    public interface PublicStoreNearbyDialogCallback {
        void joinPublicStoreCommunity(PublicStore publicStore);
    }

    /**
     * Also used by showDialog to detect a dialog that is already showing.
     */
    static final String TAG = "PublicStoreNearbyDialog";
    private static final String ARG_STORE = "publicStore";

    @Nullable
    private PublicStoreNearbyDialogCallback callback;

    /** Shows the offer for publicStore unless one is already showing. */
    public static void showDialog(FragmentManager fragmentManager, PublicStore publicStore,
                                  PublicStoreNearbyDialogCallback callback) {
        // A second call while the offer is on screen is ignored, so taps never stack dialogs.
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        PublicStoreNearbyDialog dialog = new PublicStoreNearbyDialog();
        Bundle args = new Bundle();
        // The store is kept in the arguments so it survives recreation.
        args.putParcelable(ARG_STORE, publicStore);
        dialog.setArguments(args);
        // This field is lost if the dialog is recreated; onCreateDialog covers that case.
        dialog.callback = callback;
        dialog.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final PublicStore store = requireArguments().getParcelable(ARG_STORE);
        // Falls back to the parent fragment only when no callback was set.
        if (callback == null && getParentFragment() instanceof PublicStoreNearbyDialogCallback) {
            callback = (PublicStoreNearbyDialogCallback) getParentFragment();
        }
        // A missing store or name becomes an empty string in the title and message.
        String seller = store != null && store.sellerName != null ? store.sellerName : "";
        String community = store != null && store.communityName != null ? store.communityName : "";
        return new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.public_store_nearby_title, seller))
                .setMessage(getString(R.string.public_store_nearby_message, community))
                .setPositiveButton(R.string.public_store_nearby_join, (dialog, which) -> {
                    // With no callback or no store, Join just closes the dialog.
                    if (callback != null && store != null) {
                        callback.joinPublicStoreCommunity(store);
                    }
                })
                .setNegativeButton(R.string.global_cancel, null)
                .create();
    }
}
