/*
 * Binds LocationSettingManualEntryFragment's form views by id and releases them on unbind. The
 * constructor assigns each required view to its field on the target. unbind clears the same fields
 * and drops the target, so a second call throws.
 */
package com.gallarex.settings.location.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.gallarex.settings.location.customview.CityInputView;
import com.gallarex.settings.location.customview.NeighbourhoodInputView;
import com.gallarex.settings.location.customview.PostalCodeInputView;
import com.gallarex.settings.location.customview.RegionInputView;

/**
 * Only fields are bound here, with no click handlers, so unbind has no listeners to remove.
 */
public class LocationSettingManualEntryFragment_ViewBinding implements Unbinder {

    /**
     * Held from construction until unbind; null marks the bindings as cleared.
     */
    private LocationSettingManualEntryFragment target;

    public LocationSettingManualEntryFragment_ViewBinding(final LocationSettingManualEntryFragment target, View source) {
        this.target = target;

        target.formContainer = Utils.findRequiredViewAsType(source, R.id.fragment_location_selection_form_container, "field 'formContainer'", ViewGroup.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.fragment_location_progress_bar, "field 'progressBar'", ProgressBar.class);
        target.confirmButton = Utils.findRequiredViewAsType(source, R.id.fragment_location_confirm_button, "field 'confirmButton'", Button.class);
        target.postalCodeInput = Utils.findRequiredViewAsType(source, R.id.location_selection_postal_input, "field 'postalCodeInput'", PostalCodeInputView.class);
        target.cityInput = Utils.findRequiredViewAsType(source, R.id.location_selection_city_input, "field 'cityInput'", CityInputView.class);
        target.neighbourhoodInput = Utils.findRequiredViewAsType(source, R.id.location_selection_neighbourhood_input, "field 'neighbourhoodInput'", NeighbourhoodInputView.class);
        target.confirmationMessage = Utils.findRequiredViewAsType(source, R.id.location_selection_confirmation_message, "field 'confirmationMessage'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.fragment_location_selection_scroll_view, "field 'scrollView'", ScrollView.class);
        // The four region inputs are gathered into one list in level order 0, 1, 2, 3;
        // listFilteringNull leaves out any null entries.
        target.regionInputs = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.location_selection_region_level_0_input, "field 'regionInputs'", RegionInputView.class),
                Utils.findRequiredViewAsType(source, R.id.location_selection_region_level_1_input, "field 'regionInputs'", RegionInputView.class),
                Utils.findRequiredViewAsType(source, R.id.location_selection_region_level_2_input, "field 'regionInputs'", RegionInputView.class),

                Utils.findRequiredViewAsType(source, R.id.location_selection_region_level_3_input, "field 'regionInputs'", RegionInputView.class));
    }

    @Override
    public void unbind() {
        LocationSettingManualEntryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared, including the region list, so the
        // fragment keeps no reference to the old views.
        target.formContainer = null;
        target.progressBar = null;
        target.confirmButton = null;
        target.postalCodeInput = null;
        target.cityInput = null;
        target.neighbourhoodInput = null;
        target.confirmationMessage = null;
        target.scrollView = null;
        target.regionInputs = null;
    }
}
