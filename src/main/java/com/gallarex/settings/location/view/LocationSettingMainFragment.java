/*
 * Lets the user set their location either automatically from GPS or manually, acting as the view
 * that LocationSettingPresenter drives. Button clicks go to the presenter, and the presenter
 * answers through the LocationSettingView callbacks. A resolved location is shown in a
 * confirmation dialog. The user's accept or reject is then either saved through the presenter or
 * passed up to the host activity's LocationEventsListener. A progress dialog under the tag
 * "progressDialog" is shown while saving and removed by hideProgressDialog. Views are bound in
 * onCreateView, the presenter is attached in onViewCreated, and it is detached in onDestroyView
 * before the bindings are cleared.
 */
package com.gallarex.settings.location.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.gallarex.model.User;
import com.gallarex.model.response.LocationResolution;
import com.gallarex.settings.location.presenter.LocationSettingPresenter;
import com.gallarex.util.PermissionEducationDialogFragment;
import com.gallarex.util.StatusBarUtil;
import com.gallarex.view.BaseActivity;

public class LocationSettingMainFragment extends Fragment implements LocationSettingView {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult routes only results
     * carrying this code to the presenter.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 557;

    /**
     * Host activity callback, set in onAttach only when the context implements
     * LocationEventsListener and cleared in onDetach, so it may be null and every use checks it.
     */
    private LocationEventsListener listener;
    /**
     * Created anew in each onCreateView, so a recreated view gets a new presenter instance.
     */
    private LocationSettingPresenter presenter;
    /**
     * Bindings returned by ButterKnife.bind; calling unbind in onDestroyView nulls the view fields
     * below.
     */
    private Unbinder unbinder;

    @BindView(R.id.fragment_location_setting_auto_location_button)
    Button gpsLocationButton;
    @BindView(R.id.fragment_communities_selection_loading_transition_view)
    ImageView animationView;
    @BindView(R.id.authentication_profile_completion_title_text)
    TextView locationTitle;
    @BindView(R.id.fragment_location_setting_current_location)
    TextView locationText;

    /**
     * Shows the progress dialog, then picks the save path. A resolution of type LOCATION is
     * submitted with the public-neighbourhood flag, and any other type falls back to the raw
     * device location. If that is null too, the dialog is removed and the failure toast shown. On
     * the two submit paths the dialog stays up until the presenter calls hideProgressDialog or
     * onLocationUpdateFailed.
     */
    private void saveResolvedLocation(final LocationResolution resolution, final Location currentLocation, final boolean isPublicNeighbourhood) {
        // showNow commits synchronously, so hideProgressDialog can find the dialog by tag straight
        // away, including in the no-location branch below.
        HipyardProgressDialogFragment
                .newInstance(R.string.settings_location_update_progress_message)
                .showNow(getChildFragmentManager(), "progressDialog");
        if (resolution.getType() == LocationResolution.ResolutionType.LOCATION) {
            presenter.submitResolvedLocation(resolution.location, isPublicNeighbourhood);
        } else if (currentLocation != null) {
            // The public-neighbourhood flag is dropped on this path, since submitLocation takes
            // only the device location.
            presenter.submitLocation(currentLocation);
        } else {
            hideProgressDialog();
            showLocationUpdateFailure();
        }
    }

    /**
     * Opens the confirmation dialog for a resolved location and wires its two answers. Rejection
     * hides any progress dialog and hands the rejected resolution to the host listener, while
     * acceptance goes to saveResolvedLocation.
     */
    private void showConfirmationDialog(final LocationResolution resolution, final Location currentLocation) {
        // Committing a dialog fragment after the fragment's state has been saved throws, so the
        // dialog is skipped when the fragment is not resumed.
        if (!isResumed()) return;
        final LocationConfirmationDialogFragment fragment = LocationConfirmationDialogFragment.newInstance(resolution, currentLocation);
        fragment.setListener(new LocationConfirmationDialogFragment.LocationConfirmationListener() {
            @Override
            public void onResolutionRejected(final LocationResolution rejectedResolution) {
                hideProgressDialog();
                LocationSettingMainFragment.this.notifyListener(rejectedResolution);
            }

            @Override
            public void onLocationAccepted(final LocationResolution acceptedResolution, final Location currentLocation, final boolean isPublic) {
                saveResolvedLocation(acceptedResolution, currentLocation, isPublic);
            }
        });
        fragment.show(getChildFragmentManager(), "confirmAlertDialog");
    }

    /**
     * Restores the GPS button, removes the progress dialog and shows a short toast; used both for
     * the presenter's failure callback and when saveResolvedLocation has nothing to submit.
     */
    private void showLocationUpdateFailure() {
        updateGpsButton(true);
        hideProgressDialog();
        Toast.makeText(getActivity(), R.string.settings_location_update_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Enables or disables the GPS/Auto button and updates its label.
     */
    private void updateGpsButton(final boolean enabled) {
        gpsLocationButton.setEnabled(enabled);
        // Disabled means a lookup is running, so the label switches to the progress title;
        // onClickAutoLocation disables it, and onLocationResolved and showLocationUpdateFailure
        // enable it again.
        gpsLocationButton.setText(enabled ?
                R.string.settings_location_select_auto_button :
                R.string.settings_location_select_location_progress_title);
    }

    /**
     * Does nothing when no host listener is attached; a null resolution is passed through
     * unchanged, as onLocationCleared does.
     */
    private void notifyListener(final LocationResolution resolution) {
        if (listener != null) {
            listener.onResolutionConfirmed(resolution);
        }
    }

    /**
     * Positive action of the permission education dialog; it only tells the presenter the
     * explanation was accepted.
     */
    private void requestLocationPermission() {
        presenter.onPermissionEducationAccepted();
    }

    public static LocationSettingMainFragment newInstance() {
        return new LocationSettingMainFragment();
    }

    @Override
    public void setCurrentLocation(final String currentLocation, final String fallBackTitle) {
        if (currentLocation != null) {
            locationTitle.setText(R.string.settings_location_select_fragment_title_has_current_location);
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(currentLocation);
        } else {
            String title = getString(R.string.settings_location_select_fragment_title_no_current_location, fallBackTitle);
            locationTitle.setText(title);
            locationText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationUpdateFailed() {
        showLocationUpdateFailure();
    }

    @Override
    public void showMessage(final int messageId) {
        Toast.makeText(getActivity(), messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideProgressDialog() {
        // Looks the dialog up by the same tag saveResolvedLocation uses; with no dialog showing
        // this is a no-op.
        HipyardProgressDialogFragment fragment;
        fragment = (HipyardProgressDialogFragment) getChildFragmentManager().findFragmentByTag("progressDialog");
        if (fragment != null) fragment.dismiss();
    }

    @Override
    public void requestLocationPermissions(final String[] permissions) {
        // Results come back through onRequestPermissionsResult carrying this request code.
        requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
    }

    @Override
    public void notifyUserUpdated(User user) {
        if (listener != null) {
            listener.onUserUpdated(user);
        }
    }

    @Override
    public void launchIntent(final Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onLocationResolved(final LocationResolution resolution, final Location currentLocation) {
        // Re-enables the button and removes any progress dialog before asking the user to confirm
        // the result.
        updateGpsButton(true);
        hideProgressDialog();
        showConfirmationDialog(resolution, currentLocation);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The listener is taken from the context only when it implements LocationEventsListener;
        // other hosts get no callbacks.
        if (context instanceof LocationEventsListener) {
            listener = (LocationEventsListener) context;
        }
    }

    /**
     * Wired to the auto-location button by LocationSettingMainFragment_ViewBinding rather than by
     * an id in the annotation.
     */
    @OnClick
    public void onClickAutoLocation() {
        // Disabling the button first stops repeated taps from starting another lookup while the
        // presenter resolves the position.
        updateGpsButton(false);
        presenter.onAutoLocationClicked();
    }

    @OnClick
    public void onClickManualLocation() {
        // Hands the choice to the presenter without touching the GPS button; wired to the
        // manual-location button by the binding class.
        presenter.onManualLocationClicked();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_location_setting_method_selection, container, false);
        unbinder = ButterKnife.bind(this, view);

        StatusBarUtil.setupStatusBar(requireActivity());

        // The cast requires the host to be a BaseActivity; injection fills the presenter's
        // dependencies before attachView runs in onViewCreated.
        presenter = new LocationSettingPresenter();
        ((BaseActivity) requireActivity()).getActivityComponent().injectLocationSettingPresenter(presenter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching before unbind stops the presenter from reaching the view while the bound
        // fields are being nulled.
        presenter.detachView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so host callbacks stop once the fragment leaves its activity.
        listener = null;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Other request codes go to the default handling.
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            presenter.onRequestPermissionsResult(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching here, after binding, means presenter calls such as setCurrentLocation already
        // find the view fields in place; savedInstanceState is passed through.
        presenter.attachView(savedInstanceState, this);

        ((AnimationDrawable) animationView.getDrawable()).start();
    }

    @Override
    public void onLocationCleared() {
        // Reports a cleared location to the host as a null resolution, so
        // LocationEventsListener.onResolutionConfirmed must accept null.
        notifyListener(null);
    }

    @Override
    public void showPermissionEducation() {
        // Explains why location access is wanted; the enable button leads to
        // requestLocationPermission, and no action is set for cancel.
        new PermissionEducationDialogFragment.Builder(R.drawable.ic_allow_location, R.string.permission_location_set_location_text)
                .setPositiveButtonText(R.string.permission_button_enable_text)
                .setPositiveAction(() -> LocationSettingMainFragment.this.requestLocationPermission())
                .setNegativeButtonText(R.string.global_cancel)
                .build()
                .show(getChildFragmentManager(), PermissionEducationDialogFragment.TAG);
    }

    /**
     * Host callbacks. onResolutionConfirmed receives the resolution the user rejected in the
     * dialog, or null when the location is cleared. onUserUpdated receives the user the presenter
     * reports.
     */
    public interface LocationEventsListener {
        void onResolutionConfirmed(LocationResolution resolution);
        void onUserUpdated(User user);
    }

    /**
     * Yes/no dialog showing a resolved location. The resolution and device location live in the
     * arguments bundle, so they are available again after the dialog is recreated. The listener is
     * a plain field set by the caller and checked for null before each callback.
     */
    public static class LocationConfirmationDialogFragment extends DialogFragment {

        /**
         * Interface definition for a callback to be invoked when the current resolution has been confirmed/rejected.
         */
        interface LocationConfirmationListener {
            /**
             * The user rejected the resolution.
             */
            void onResolutionRejected(LocationResolution resolution);
            /**
             * The user accepted the location.
             */
            void onLocationAccepted(LocationResolution resolution, Location currentLocation, final boolean isPublic);
        }

        private LocationConfirmationListener listener;

        /**
         * Create a new instance of {@link LocationConfirmationDialogFragment}.
         */
        static LocationConfirmationDialogFragment newInstance(final LocationResolution resolution, final Location location) {
            final LocationConfirmationDialogFragment dialogFragment = new LocationConfirmationDialogFragment();
            final Bundle args = new Bundle();
            // Stored with putSerializable, so LocationResolution must be Serializable; the device
            // location goes in as a Parcelable and may be null.
            args.putSerializable("argResolution", resolution);
            args.putParcelable("argLocation", location);
            dialogFragment.setArguments(args);

            return dialogFragment;
        }

        /**
         * Appends str only when something is already in the builder, so the separator never leads
         * the text.
         */
        private void appendSeparated(final StringBuilder builder, final String str) {
            if (builder.length() != 0) {
                builder.append(str);
            }
        }

        private LocationResolution getResolution() {
            return (LocationResolution) getArguments().getSerializable("argResolution");
        }

        private Location getLocation() {
            return (Location) getArguments().getParcelable("argLocation");
        }

        /**
         * Joins neighbourhood, city, state and country in that order, skipping null parts, with ",
         * " between them. Example: neighbourhood null, city "A", state null, country "B" gives "A,
         * B"; all four null gives an empty string.
         */
        private String buildLocationText() {
            final StringBuilder stringBuilder = new StringBuilder();
            final LocationResolution resolution = getResolution();
            if (resolution.neighbourhood != null) {
                stringBuilder.append(resolution.neighbourhood);
            }
            if (resolution.city != null) {
                appendSeparated(stringBuilder, ", ");
                stringBuilder.append(resolution.city);
            }
            if (resolution.state != null) {
                appendSeparated(stringBuilder, ", ");
                stringBuilder.append(resolution.state);
            }
            if (resolution.country != null) {
                appendSeparated(stringBuilder, ", ");
                stringBuilder.append(resolution.country);
            }

            return stringBuilder.toString();
        }

        private void onYesClicked(final CheckBox checkBox, final DialogInterface dialogInterface, final int id) {
            // A hidden checkbox never counts, so the public flag is true only when the
            // neighbourhood option was shown and ticked.
            final boolean publicChecked = (checkBox.getVisibility() == View.VISIBLE) && checkBox.isChecked();
            if (listener != null) {
                listener.onLocationAccepted(getResolution(), getLocation(), publicChecked);
            }
        }

        /**
         * Dismisses first, then reports the rejected resolution to the listener.
         */
        private void onNoClicked(final DialogInterface dialogInterface, final int id) {
            dialogInterface.dismiss();
            if (listener != null) {
                listener.onResolutionRejected(getResolution());
            }
        }

        void setListener(final LocationConfirmationListener listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {

            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflated with a null parent because the AlertDialog supplies the container through
            // setView.
            final View dialogContent = inflater.inflate(R.layout.fragment_dialog_user_location_confirmation, null);
            final String locationText = buildLocationText();
            final TextView textView = dialogContent.findViewById(R.id.fragment_location_confirmation_text);
            textView.setText(locationText);

            final LocationResolution resolution = getResolution();
            final CheckBox checkBox = dialogContent.findViewById(R.id.location_input_check_box);
            // The public-visibility checkbox is made visible only when the resolution has a
            // non-empty neighbourhood; otherwise its visibility is left as the layout defines it,
            // which onYesClicked checks.
            if (resolution != null && !TextUtils.isEmpty(resolution.neighbourhood)) {
                String neighbourhoodLabel = null;
                // The label comes from the first region when there is one, else the default
                // neighbourhood string, and is then lowercased before formatting, so a label
                // "District" appears as "district".
                if (resolution.regions != null && resolution.regions.size() > 0) {
                    neighbourhoodLabel = resolution.regions.get(0).neighbourhoodLabel;
                }
                if (TextUtils.isEmpty(neighbourhoodLabel)) {
                    neighbourhoodLabel = getString(R.string.settings_location_neighbourhood);
                }
                neighbourhoodLabel = neighbourhoodLabel.toLowerCase();
                checkBox.setText(getString(R.string.settings_location_show_neighbourhood_publicly, neighbourhoodLabel));
                checkBox.setVisibility(View.VISIBLE);
            }

            // The button lambdas capture the checkbox so the yes handler reads its state at the
            // moment the button is pressed.
            return new AlertDialog.Builder(requireActivity())
                    .setView(dialogContent)
                    .setPositiveButton(R.string.global_yes, (dialog, id) -> onYesClicked(checkBox, dialog, id) /* OnClickListener */)
                    .setNegativeButton(R.string.global_no, (dialog, id) -> onNoClicked(dialog, id) /* OnClickListener */)
                    .setTitle(R.string.settings_location_select_confirm_dialog_title)
                    .create();
        }
    }
}
