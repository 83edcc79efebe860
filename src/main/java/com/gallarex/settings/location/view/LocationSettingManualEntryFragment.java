/*
 * Runs a step-by-step location form inside a fragment. A LocationResolver holds the chosen
 * regions, postal code, city and neighbourhood, and updateFormState asks it for the next input
 * action. Depending on that action, it shows, fills or hides the matching input view, or starts a
 * GallaRexApi request. Input listeners and Rx observers pass user choices and server results back
 * through the static relay methods. Each relay updates the resolver and runs updateFormState
 * again, so every answer moves the form forward. The resolver and the world region survive
 * recreation through the saved instance state. On confirm, submitLocation either hands search
 * criteria to the host activity or sends a user location update and reports the saved user.
 */
package com.gallarex.settings.location.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;
import com.gallarex.model.LocationDetails;
import com.gallarex.model.User;
import com.gallarex.model.internal.LocationSearchCriteria;
import com.gallarex.model.response.City;
import com.gallarex.model.response.LocationResolution;
import com.gallarex.model.response.Neighbourhood;
import com.gallarex.model.response.Region;
import com.gallarex.settings.location.LocationResolver;
import com.gallarex.settings.location.customview.CityInputView;
import com.gallarex.settings.location.customview.LocationInputView;
import com.gallarex.settings.location.customview.NeighbourhoodInputView;
import com.gallarex.settings.location.customview.PostalCodeInputView;
import com.gallarex.settings.location.customview.RegionInputView;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ViewHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LocationSettingManualEntryFragment extends Fragment {

    /**
     * Bundle keys for the saved instance state; restoreState reads back with the same two keys
     * that onSaveInstanceState writes.
     */
    private static final String STATE_WORLD_REGION = "STATE_WORLD_REGION";
    private static final String STATE_INPUT_CONTROLLER = "STATE_INPUT_CONTROLLER";
    /**
     * Argument keys: a resolution set by newInstanceFromResolution, and a discard flag set by
     * newInstanceDiscardingLocation.
     */
    private static final String ARG_RESOLUTION = "ARG_RESOLUTION";
    private static final String ARG_SHOULD_DISCARD_LOCATION = "ARG_SHOULD_DISCARD_LOCATION";

    /**
     * The bound views are assigned by ButterKnife in onCreateView and set back to null in
     * onDestroyView, so they are only usable while the view exists.
     */
    @BindView(R.id.fragment_location_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.fragment_location_confirm_button)
    Button confirmButton;

    @BindView(R.id.location_selection_confirmation_message)
    TextView confirmationMessage;

    /**
     * Region inputs bound from the layout in level order. The input at index i lists the children
     * of the region at resolver index i - 1, and index 0 lists the world region's children.
     */
    @BindViews({R.id.location_selection_region_level_0_input, R.id.location_selection_region_level_1_input,
            R.id.location_selection_region_level_2_input, R.id.location_selection_region_level_3_input})
    List<RegionInputView> regionInputs;

    @BindView(R.id.location_selection_postal_input)
    PostalCodeInputView postalCodeInput;

    @BindView(R.id.location_selection_city_input)
    CityInputView cityInput;

    @BindView(R.id.location_selection_neighbourhood_input)
    NeighbourhoodInputView neighbourhoodInput;

    @BindView(R.id.fragment_location_selection_scroll_view)
    ScrollView scrollView;

    @BindView(R.id.fragment_location_selection_form_container)
    ViewGroup formContainer;

    /**
     * Returned by ButterKnife.bind in onCreateView and released at the end of onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Host callbacks, set in onAttach only when the context implements the matching interface, so
     * either may stay null; both are cleared in onDetach.
     */
    private ManualLocationEntryEventsListener eventsListener;
    private LocationLocalUpdateListener localUpdateListener;
    /**
     * Holds the whole form state that updateFormState reads; it is saved as a Parcelable so a
     * recreated fragment resumes at the same step.
     */
    private LocationResolver resolver;
    /**
     * The top region whose children are the countries. It is stored by onRegionSelected at index
     * 0, and updateFormState uses it to skip a fetch for the first level.
     */
    private Region worldRegion;
    /**
     * Read from the arguments in onViewCreated; when true, confirming calls the local update
     * listener instead of the API.
     */
    private boolean shouldDiscardLocation;
    /**
     * Region fetches go into a composite, because restoreLocationSelection can start one per level
     * at once; all are cleared in onDestroyView.
     */
    private final CompositeDisposable regionDisposables = new CompositeDisposable();
    /**
     * Holds the latest postal code, city or neighbourhood resolve request so it can be disposed
     * with the view.
     */
    private Disposable resolutionDisposable;
    /**
     * The user location update started by submitLocation, disposed in onDestroyView.
     */
    private Disposable updateDisposable;

    /**
     * Listener instances created once per view in onViewCreated and attached by the configure
     * methods, so repeated configuring reuses the same objects.
     */
    private PostalCodeInputListener postalCodeListener;
    private CityInputListener cityListener;
    private NeighbourhoodInputListener neighbourhoodListener;
    private ConfirmButtonListener confirmListener;

    /**
     * @param locationResolution The resolution that represents which location we are selecting for an update.
     * @return An instance of the {@link LocationSettingManualEntryFragment} set up from the given resolution.
     */
    public static LocationSettingManualEntryFragment newInstanceFromResolution(LocationResolution locationResolution) {
        // The resolution is stored as a Serializable argument; onViewCreated uses it only when no
        // resolver was restored from saved state.
        LocationSettingManualEntryFragment instance = new LocationSettingManualEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_RESOLUTION, locationResolution);
        instance.setArguments(args);
        return instance;
    }

    /**
     * @param discardLocation Whether to trigger the local location update callback or submit a permanent change of location.
     * @return An instance of the fragment configured properly to modify the users current location.
     */
    public static LocationSettingManualEntryFragment newInstanceDiscardingLocation(boolean discardLocation) {
        // Without a resolution argument, onViewCreated starts from the stored user's location
        // unless a resolver was saved.
        LocationSettingManualEntryFragment instance = new LocationSettingManualEntryFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOULD_DISCARD_LOCATION, discardLocation);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("Location setting - onCreateView");
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        final View root = inflater.inflate(R.layout.fragment_location_manual_selection, container, false);
        // Binding happens right after inflation so every @BindView field is set before
        // onViewCreated configures the inputs.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Pending requests are dropped before the views are released, so none of their callbacks
        // reach views that are about to become null.
        regionDisposables.clear();
        if (resolutionDisposable != null) {
            resolutionDisposable.dispose();
        }
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }
        super.onDestroyView();
        Timber.d("Location setting - onDestroyView");
        // Views and listeners are cleared after super so nothing holds the destroyed view tree;
        // the unbind call comes last.
        progressBar = null;
        confirmButton = null;
        confirmationMessage = null;
        regionInputs = null;
        postalCodeInput = null;
        cityInput = null;
        neighbourhoodInput = null;
        postalCodeListener = null;
        cityListener = null;
        neighbourhoodListener = null;
        confirmListener = null;
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.d("Location setting - onDetach");
        // After detach, getEventsListenerFrom returns null, which the update success handler
        // checks before reporting.
        eventsListener = null;
        localUpdateListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.d("Location setting - onSaveInstanceState");
        // Only the world region and the resolver are saved; onViewCreated rebuilds every input
        // view from these two values.
        outState.putParcelable(STATE_WORLD_REGION, worldRegion);
        outState.putParcelable(STATE_INPUT_CONTROLLER, resolver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("Location setting - onViewCreated");

        // The progress bar starts hidden; the setup paths and updateFormState turn it on again
        // when they start a request.
        setLoading(false);
        // Restoring before the setup choice below lets a saved resolver take priority over the
        // arguments and the user's stored location.
        if (savedInstanceState != null) {
            // Restore from previously saved state
            restoreState(savedInstanceState);
        }

        // Listeners must exist before any setup path runs, because the configure methods called
        // during restoreLocationSelection attach them.
        postalCodeListener = new PostalCodeInputListener();
        cityListener = new CityInputListener();
        neighbourhoodListener = new NeighbourhoodInputListener();
        confirmListener = new ConfirmButtonListener();

        // There are three setup paths in priority order: a restored resolver, a resolution
        // argument, or the current user's stored location. Each of them leaves resolver non-null.
        if (resolver != null) {
            // We already have a resolver
            restoreLocationSelection();
        } else if (getArguments() != null && getArguments().getSerializable(ARG_RESOLUTION) != null) {
            // Start from a location resolution
            setUpFromResolution((LocationResolution) getArguments().getSerializable(ARG_RESOLUTION));
        } else {
            // Start from the default, user's current location
            setUpFromUserLocation();
        }
        // Read on every path; a missing key yields false, so a fragment built from a resolution
        // submits a permanent change.
        if (getArguments() != null) {
            shouldDiscardLocation = getArguments().getBoolean(ARG_SHOULD_DISCARD_LOCATION);
        }

        // A single updateFormState call at the end shows whichever step the resolver reports as
        // next, after the restored inputs are in place.
        updateFormState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The two interfaces are checked separately, so a host may implement either one, both, or
        // neither.
        if (context instanceof ManualLocationEntryEventsListener) {
            eventsListener = (ManualLocationEntryEventsListener) context;
        }
        if (context instanceof LocationLocalUpdateListener) {
            localUpdateListener = (LocationLocalUpdateListener) context;
        }
    }

    /**
     * Besides resetting and hiding the view, this clears focus and closes the soft keyboard
     * through the postal input's window token; it needs an attached activity.
     */
    private void hidePostalCodeInput() {
        hideInputView(postalCodeInput);
        postalCodeInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(postalCodeInput.getWindowToken(), 0);
    }

    private void hideCityInput() {
        hideInputView(cityInput);
    }

    private void hideNeighbourhoodInput() {
        hideInputView(neighbourhoodInput);
        // A hidden neighbourhood input also gets its checkbox disabled, so the visibility choice
        // cannot stay enabled for an empty field.
        neighbourhoodInput.setCheckboxEnabled(false);
    }

    private void hideRegionInputAt(int index) {
        // No region input exists at this index
        if (index >= regionInputs.size()) {
            return;
        }
        final RegionInputView regionInput = regionInputs.get(index);
        hideInputView(regionInput);
    }

    /**
     * Reset comes before hiding, so an input shown again later starts with no stale text or
     * selection.
     */
    private void hideInputView(LocationInputView locationInput) {
        locationInput.reset();
        locationInput.setVisibility(View.GONE);
    }

    /**
     * Returns early when visibility and enabled state already match; for example, (true, false) on
     * a visible disabled button changes nothing. Otherwise it applies both and attaches
     * confirmListener again.
     */
    private void setConfirmButtonState(boolean isShown, boolean isEnabled) {
        final int buttonVisibility = isShown ? View.VISIBLE : View.GONE;
        if (confirmButton.isEnabled() == isEnabled && confirmButton.getVisibility() == buttonVisibility) {
            return;
        }
        confirmButton.setVisibility(buttonVisibility);
        confirmButton.setEnabled(isEnabled);
        confirmButton.setOnClickListener(confirmListener);
    }

    /**
     * Every newly shown input also scrolls the form to the bottom, so the step just revealed is on
     * screen.
     */
    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
        scrollToBottom();
    }

    /**
     * Both values may come back null if they were null when saved; onViewCreated then falls
     * through to the argument or user setup path.
     */
    private void restoreState(Bundle savedState) {
        Timber.d("Location setting - restoreFromSavedState");
        worldRegion = savedState.getParcelable(STATE_WORLD_REGION);
        resolver = savedState.getParcelable(STATE_INPUT_CONTROLLER);
    }

    /**
     * Uses the current user's location details. When the user has none, the resolver stays empty,
     * nothing is restored, and updateFormState starts at the first region step.
     */
    private void setUpFromUserLocation() {
        Timber.d("Location setting - setUpFromInitialLocation");
        resolver = new LocationResolver();
        User currentUser = UserStore.getInstance().getUser();
        LocationDetails locationDetails = currentUser.getLocationDetails();
        if (locationDetails != null) {
            resolver.applyLocationDetails(locationDetails);
            restoreLocationSelection();
        }
    }

    /**
     * Regions are added in list order before applyResolution, so resolver index i matches level i;
     * a null region list leaves only the resolution data.
     */
    private void setUpFromResolution(LocationResolution resolution) {
        Timber.d("Location setting - setUpFromResolvedLocation");
        resolver = new LocationResolver();
        if (resolution.regions != null) {
            for (Region region : resolution.regions) {
                resolver.addRegion(region);
            }
        }
        resolver.applyResolution(resolution);
        restoreLocationSelection();
    }

    /**
     * Rebuilds the visible inputs from the resolver: one region input per stored region, then
     * postal code, city and neighbourhood when the resolver has values for them.
     */
    private void restoreLocationSelection() {
        Timber.d("Location setting - restoreLocationSelectionState");

        // currentRegion is the parent whose children fill input i; it starts at the world region
        // and moves to resolver region i on each pass.
        Region currentRegion = worldRegion;
        String subregionLabel = getString(R.string.settings_location_country);
        // With no stored regions but a known world region, only the country list is shown; the
        // loop below then does nothing.
        if (resolver.getRegionCount() == 0 && worldRegion != null) {
            populateRegionInput(0, subregionLabel, worldRegion.children, null);
        }
        String parentRegionId = null;

        // Example with a world region that has children and resolver regions [country, state].
        // Pass 0 lists the world's children with country selected. At pass 1, the country from the
        // resolver has no children, so fetchRegionChildren(1, country.id) starts. Input 1 shows
        // only the state until the fetch calls onRegionSelected and refills it.
        for (int i = 0; i < resolver.getRegionCount(); i++) {
            List<Region> childRegionsForPopulation = null;
            if (currentRegion != null && currentRegion.children != null && currentRegion.children.size() > 0) {
                childRegionsForPopulation = currentRegion.children;
            } else {
                fetchRegionChildren(i, parentRegionId);
            }
            currentRegion = resolver.getRegion(i);

            // A one-item list holding the stored region keeps the input showing its selection
            // while the children are still being fetched.
            if (childRegionsForPopulation == null) {
                childRegionsForPopulation = new ArrayList<>();
                childRegionsForPopulation.add(currentRegion);
            }

            populateRegionInput(i, subregionLabel, childRegionsForPopulation, currentRegion);
            // The next level's fetch uses this region's id as the parent, and its subregionLabel
            // becomes the next input's title.
            parentRegionId = currentRegion.id;
            subregionLabel = currentRegion.subregionLabel;
        }

        // The postal code is restored only when non-empty; the input uses the country's postal
        // code settings, so resolver.getCountry() must return a country here.
        if (!TextUtils.isEmpty(resolver.getPostalCode())) {
            // Enter existing postal code
            configurePostalCodeInput(resolver.getCountry().postalCodes);
            postalCodeInput.setText(resolver.getPostalCode());
        }

        // City and neighbourhood are restored as editable, either as a list selection or as text,
        // depending on whether the resolver holds a list.
        if (resolver.getCities() != null || resolver.getCity() != null) {
            // Select or enter existing city
            configureCityInput(resolver.getCities(), true, resolver.getCity());
        }

        if ((resolver.getNeighbourhoods() != null && resolver.getNeighbourhoods().size() > 0) || resolver.getNeighbourhood() != null) {
            // Restore the neighbourhood input and restore the text input
            configureNeighbourhoodInput(resolver.getCountry().neighbourhoodLabel, resolver.getNeighbourhoods(), true, resolver.getNeighbourhood(), resolver.getCountry().maxNeighbourhoodCharacters);
        }
    }

    /**
     * The central dispatcher that runs after every change: it reads the next action from the
     * resolver and either configures inputs or starts a request. The request's result comes back
     * through ResolutionObserver or fetchRegionChildren and ends in another call here.
     */
    private void updateFormState() {
        final LocationResolver.LocationInputAction inputAction = resolver.getNextInputAction();
        switch (inputAction) {
            case SELECT_NEXT_REGION:
                int index = resolver.getNextRegionIndex();
                // At level 0 with a known world region, the saved region is used directly instead
                // of fetching it again. Otherwise the children of the last chosen region are
                // fetched, with a null parent id when no region is chosen yet.
                if (index == 0 && worldRegion != null) {
                    onRegionSelected(index, worldRegion);
                } else {
                    setLoading(true);
                    Region childRegion = resolver.getLastRegion();
                    fetchRegionChildren(index, childRegion != null ? childRegion.id : null);
                }
                break;
            case ENTER_POSTAL_CODE:
                configurePostalCodeInput(resolver.getCountry().postalCodes);
                break;
            // The keyboard is hidden and the postal code is resolved against the last chosen
            // region. The answer reaches applyResolution, which runs this switch again.
            case RESOLVE_POSTAL_CODE:
                setLoading(true);
                ViewHelper.hideKeyboard(getActivity());
                final Region subregion = resolver.getLastRegion();
                resolutionDisposable = GallaRexApi.getInstance().resolvePostalCode(subregion.id, resolver.getPostalCode())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResolutionObserver());
                break;
            // Both error actions show the postal input again, empty and marked with an error. Only
            // NO_CITIES also shows a message built from the postal code label and the country's
            // lower-cased subregion label.
            case RESOLVE_POSTAL_CODE_ERROR:
            case RESOLVE_POSTAL_CODE_NO_CITIES:
                configurePostalCodeInput(resolver.getCountry().postalCodes);
                postalCodeInput.setText("");
                postalCodeInput.showInputError();
                if (inputAction == LocationResolver.LocationInputAction.RESOLVE_POSTAL_CODE_NO_CITIES) {
                    String errorMessage = getString(R.string.settings_location_postal_code_no_cities,
                            resolver.getCountry().postalCodes.label,
                            resolver.getCountry().subregionLabel.toLowerCase());
                    BaseActivity.showMessage(this, errorMessage, 1);
                }
                break;
            // The city list is configured, then text entry is switched off so only list choices
            // are possible, and every field after the city is hidden.
            case SELECT_CITY:
                configureCityInput(resolver.getCities(), false, resolver.getCity());
                resetCityInput();
                invalidateFieldsFrom(LocationResolver.LocationFieldType.CITY);
                break;
            // A chosen city is resolved with the last region id, the postal code and the city id,
            // so getCity() must be non-null here; text entry is switched off while the request
            // runs.
            case RESOLVE_CITY:
                resetCityInput();
                setLoading(true);
                final String parentRegionId = resolver.getLastRegion().id;
                final String postalCode = resolver.getPostalCode();
                final long cityId = resolver.getCity().id;
                resolutionDisposable = GallaRexApi.getInstance().resolveCity(parentRegionId, postalCode, cityId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResolutionObserver());
                invalidateFieldsFrom(LocationResolver.LocationFieldType.CITY);
                break;
            // Free city entry: the confirm button is shown but disabled. isFieldRequired is passed
            // as isOptional, and configureCityEntry inverts it, so a required city is marked not
            // optional. The neighbourhood entry is shown only when the resolver requires it and is
            // hidden otherwise.
            case ENTER_CITY:
                setConfirmButtonState(true, false);
                hideConfirmationMessage();
                boolean cityResolved = resolver.isFieldRequired(LocationResolver.LocationFieldType.CITY);
                configureCityEntry(true, cityResolved);
                boolean neighbourhoodResolved = resolver.isFieldRequired(LocationResolver.LocationFieldType.NEIGHBOURHOOD);
                if (neighbourhoodResolved) {
                    configureNeighbourhoodEntry(false, neighbourhoodResolved, resolver.getCountry().maxNeighbourhoodCharacters);
                } else {
                    hideNeighbourhoodInput();
                }
                break;
            // The city list is shown again with the current city, then the neighbourhood list,
            // with neighbourhood text entry switched off.
            case SELECT_NEIGHBOURHOOD:
                configureCityInput(resolver.getCities(), false, resolver.getCity());
                configureNeighbourhoodInput(resolver.getCountry().neighbourhoodLabel, resolver.getNeighbourhoods(), false, resolver.getNeighbourhood(), resolver.getCountry().maxNeighbourhoodCharacters);
                resetNeighbourhoodInput();
                break;
            // Needs a chosen city and neighbourhood: their ids go to the server together with the
            // last region id and postal code.
            case RESOLVE_NEIGHBOURHOOD:
                setLoading(true);
                final String parentRegionIdNeighbourhoodResolution = resolver.getLastRegion().id;
                final String postalCodeNeighbourhoodResolution = resolver.getPostalCode();
                final long cityIdNeighbourhoodResolution = resolver.getCity().id;
                final long neighbourhoodId = resolver.getNeighbourhood().getId();
                resolutionDisposable = GallaRexApi.getInstance().resolveNeighbourhood(parentRegionIdNeighbourhoodResolution, postalCodeNeighbourhoodResolution, cityIdNeighbourhoodResolution, neighbourhoodId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResolutionObserver());
                resetNeighbourhoodInput();
                break;
            case ENTER_NEIGHBOURHOOD:
                boolean neighbourhoodAlreadyEntered = resolver.isFieldRequired(LocationResolver.LocationFieldType.NEIGHBOURHOOD);
                configureNeighbourhoodEntry(true, neighbourhoodAlreadyEntered, resolver.getCountry().maxNeighbourhoodCharacters);
                // Confirm stays enabled unless a required neighbourhood is still empty. Example:
                // required with empty text gives false, so the message is hidden and the button is
                // shown but disabled; not required gives true whatever the text.
                final boolean keepConfirmEnabled = !neighbourhoodAlreadyEntered || !TextUtils.isEmpty(neighbourhoodInput.getTextInput());
                if (!keepConfirmEnabled) {
                    // A required neighbourhood is still empty, so hide the confirmation message
                    hideConfirmationMessage();
                }
                setConfirmButtonState(true, keepConfirmEnabled);
                break;
            // When the neighbourhood input is hidden, it is shown again if the resolver has a
            // non-empty list, and otherwise reset. Then the full location text is shown and
            // confirm is enabled.
            case DONE:
                if (neighbourhoodInput.getVisibility() != View.VISIBLE) {
                    if (resolver.getNeighbourhoods() != null && resolver.getNeighbourhoods().size() > 0) {
                        configureNeighbourhoodInput(resolver.getCountry().neighbourhoodLabel, resolver.getNeighbourhoods(), true, resolver.getNeighbourhood(), resolver.getCountry().maxNeighbourhoodCharacters);
                    } else {
                        hideNeighbourhoodInput();
                    }
                }
                final String confirmationText = buildConfirmationText(resolver.getRegions(), resolver.getCity(), resolver.getNeighbourhood());
                showConfirmationMessage(confirmationText);
                setConfirmButtonState(true, true);
                break;
        }
    }

    /**
     * An empty text hides the message instead of showing the format string around nothing.
     */
    private void showConfirmationMessage(String confirmationText) {
        if (!TextUtils.isEmpty(confirmationText)) {
            String displayedText = getString(R.string.settings_location_confirmation, confirmationText);
            confirmationMessage.setText(displayedText);
            confirmationMessage.setVisibility(View.VISIBLE);
        } else {
            confirmationMessage.setVisibility(View.GONE);
        }
    }

    private void hideConfirmationMessage() {
        confirmationMessage.setVisibility(View.GONE);
    }

    /**
     * Uses LocationFieldType declaration order through compareTo. A field is hidden when the given
     * type is declared after that field's type. Example: NEIGHBOURHOOD hides the message and the
     * confirm button (compareTo is 0), but keeps the neighbourhood input (not greater than 0).
     */
    private void invalidateFieldsFrom(LocationResolver.LocationFieldType locationFieldType) {
        if (locationFieldType.compareTo(LocationResolver.LocationFieldType.NEIGHBOURHOOD) >= 0) {
            hideConfirmationMessage();
            setConfirmButtonState(false, false);
        }
        if (locationFieldType.compareTo(LocationResolver.LocationFieldType.NEIGHBOURHOOD) > 0) {
            hideNeighbourhoodInput();
        }
        if (locationFieldType.compareTo(LocationResolver.LocationFieldType.CITY) > 0) {
            hideCityInput();
        }
        if (locationFieldType.compareTo(LocationResolver.LocationFieldType.POSTAL_CODE) > 0) {
            hidePostalCodeInput();
        }
    }

    /**
     * Hides every non-region field using SUBREGION, then the region inputs after fromIndex, from
     * the last one down. Example: four inputs and fromIndex 1 hide inputs 3 and 2 and keep 0 and
     * 1.
     */
    private void resetRegionsFrom(int fromIndex) {
        invalidateFieldsFrom(LocationResolver.LocationFieldType.SUBREGION);
        for (int i = regionInputs.size() - 1; i > fromIndex; i--) {
            hideRegionInputAt(i);
        }
    }

    /**
     * The new view goes into the same parent right after the last listed region input, so it
     * follows the region levels on screen; the regionInputs list itself is not changed.
     */
    private RegionInputView addRegionInputView() {
        final RegionInputView newInputView = new RegionInputView(getActivity());
        final RegionInputView siblingRegionInputView = (RegionInputView) regionInputs.get(regionInputs.size() - 1);
        final ViewGroup parent = (ViewGroup) siblingRegionInputView.getParent();
        parent.addView(newInputView, parent.indexOfChild(siblingRegionInputView) + 1);
        return newInputView;
    }

    /**
     * The listener is removed while the title, items and selection change, and attached again with
     * this index at the end. That way, the changes made here do not reach onRegionChanged as if
     * the user had picked them.
     */
    private void populateRegionInput(int index, String subregionName, List<Region> childRegions, Region defaultSelection) {
        final RegionInputView regionInput;
        if (index < regionInputs.size()) {
            // Reuse the existing region input
            regionInput = regionInputs.get(index);
        } else {
            // Create a new region input and set as current input
            regionInput = addRegionInputView();
        }
        regionInput.setTitle(subregionName);
        regionInput.setListener(null);
        // First use creates an adapter with a hint. Later uses swap the items and keep a
        // selection: the given default, or else the view's current one, read before setItems
        // replaces the list.
        RegionAdapter existingAdapter = (RegionAdapter) regionInput.getOptionsAdapter();
        if (existingAdapter == null) {
            final String description = getString(R.string.settings_location_spinner_hint_format, subregionName.toLowerCase());
            existingAdapter = new RegionAdapter(getActivity(), childRegions);
            existingAdapter.setHint(description);
            regionInput.setOptionsAdapter(existingAdapter);
        } else {
            final Region currentSelection = defaultSelection == null ? (Region) regionInput.getCurrentSelection() : defaultSelection;
            existingAdapter.setItems(childRegions);
            defaultSelection = currentSelection;
        }
        if (defaultSelection != null) {
            regionInput.setCurrentSelection(defaultSelection);
        }

        regionInput.setListener(new RegionInputListener(index));
        regionInput.setIsOptional(false);
        showView(regionInput);
    }

    /**
     * For a country whose postal codes are disabled, nothing is shown and the input keeps its
     * previous state.
     */
    private void configurePostalCodeInput(Region.PostalCodes postalCodes) {
        if (!postalCodes.enabled) {
            // Postal code input is disabled.
            return;
        }
        postalCodeInput.setTitle(postalCodes.label);
        final String subtitleText = getString(R.string.settings_location_postal_code_disclaimer, postalCodes.label.toLowerCase());
        postalCodeInput.setSubtitle(subtitleText);
        // Only a NUMERIC keyboard type changes the input type; any other type keeps whatever type
        // the view already had.
        if (postalCodes.getKeyboardType() == Region.PostalCodes.KeyboardType.NUMERIC) {
            postalCodeInput.setTextInputType(InputType.TYPE_CLASS_NUMBER);
        }
        showView(postalCodeInput);
        postalCodeInput.setIsOptional(false);
        // The country's example and regular expression are passed to the text input together with
        // the flags; the resolver checks validity again in onPostalCodeEntered.
        postalCodeInput.configureTextInput(true, postalCodes.example, postalCodes.regExp, true);
        postalCodeInput.setListener(postalCodeListener);
    }

    /**
     * The title falls back to a generic string when the country has no neighbourhood label.
     * isOptional is inverted before setIsOptional, so passing true marks the field as required.
     */
    private void configureNeighbourhoodEntry(boolean isEditable, boolean isOptional, int maxTextInputCharacters) {
        String neighbourhoodLabel = resolver.getCountry().neighbourhoodLabel;
        if (neighbourhoodLabel == null) {
            neighbourhoodLabel = getString(R.string.settings_location_neighbourhood);
        }
        final String textInputDescription = getString(R.string.settings_location_edit_text_hint_format, neighbourhoodLabel.toLowerCase());
        neighbourhoodInput.setTitle(neighbourhoodLabel);
        neighbourhoodInput.configureTextInput(true, textInputDescription, null, isEditable);
        neighbourhoodInput.setIsOptional(!isOptional);
        // A limit of zero or less leaves the input's maximum length unchanged.
        if (maxTextInputCharacters > 0) {
            neighbourhoodInput.setTextInputMaxLength(maxTextInputCharacters);
        }
        neighbourhoodInput.setVisibility(View.VISIBLE);
        final String checkboxLabel = getString(R.string.settings_location_show_neighbourhood_publicly, neighbourhoodLabel.toLowerCase());
        neighbourhoodInput.setCheckboxLabel(checkboxLabel);
        neighbourhoodInput.setListener(neighbourhoodListener);
    }

    /**
     * Free-text city entry; as in configureNeighbourhoodEntry, isOptional is inverted, so true
     * marks the city as required.
     */
    private void configureCityEntry(boolean isEditable, boolean isOptional) {
        final String textInputDescription = getString(R.string.settings_location_edit_text_hint_format, getString(R.string.settings_location_city).toLowerCase());
        cityInput.configureTextInput(true, textInputDescription, null, isEditable);
        cityInput.setTitle(R.string.settings_location_city);
        cityInput.setIsOptional(!isOptional);
        cityInput.setVisibility(View.VISIBLE);
        cityInput.setListener(cityListener);
    }

    /**
     * With a non-empty list, a copy gets City.OTHER_OVERRIDE appended, so the user can choose an
     * unlisted city without the resolver's list changing. With no list, a text entry is shown and
     * prefilled with the default city's text.
     */
    private void configureCityInput(List<City> cities, boolean isEditable, City defaultSelection) {
        cityInput.setTitle(R.string.settings_location_city);
        showView(cityInput);
        cityInput.setIsOptional(false);
        if (cities != null && cities.size() > 0) {
            List<City> citiesToShow = new ArrayList<>(cities);
            citiesToShow.add(City.OTHER_OVERRIDE);
            final CityAdapter cityAdapter = new CityAdapter(getActivity(), citiesToShow);
            final String hint = getString(R.string.settings_location_spinner_hint_format, getString(R.string.settings_location_city).toLowerCase());
            cityAdapter.setHint(hint);
            cityInput.setOptionsAdapter(cityAdapter);
            if (defaultSelection != null) {
                cityInput.setCurrentSelection(defaultSelection);
            }
        } else {
            final String textInputDescription = getString(R.string.settings_location_edit_text_hint_format, getString(R.string.settings_location_city).toLowerCase());
            cityInput.configureTextInput(true, textInputDescription, null, isEditable);
            if (defaultSelection != null) {
                cityInput.setText(defaultSelection.text);
            }
        }
        cityInput.setListener(cityListener);
    }

    private void configureNeighbourhoodInput(String subregionName, List<Neighbourhood> neighbourhoods, boolean
            isEditable, Neighbourhood defaultSelection, int maxTextInputCharacters) {
        neighbourhoodInput.setTitle(subregionName);
        showView(neighbourhoodInput);
        String checkboxLabel = getString(R.string.settings_location_show_neighbourhood_publicly, subregionName.toLowerCase());
        neighbourhoodInput.setCheckboxLabel(checkboxLabel);
        // A list makes the field required and appends Neighbourhood.OTHER_OVERRIDE to a copy. Text
        // entry makes it optional. In both cases, an existing value enables the public visibility
        // checkbox.
        if (neighbourhoods != null && neighbourhoods.size() > 0) {
            final List<Neighbourhood> displayedNeighbourhoods = new ArrayList<>(neighbourhoods);
            displayedNeighbourhoods.add(Neighbourhood.OTHER_OVERRIDE);
            final NeighbourhoodAdapter neighbourhoodAdapter = new NeighbourhoodAdapter(getActivity(), displayedNeighbourhoods);
            final String hint = getString(R.string.settings_location_spinner_hint_format, subregionName.toLowerCase());
            neighbourhoodAdapter.setHint(hint);
            neighbourhoodInput.setOptionsAdapter(neighbourhoodAdapter);
            neighbourhoodInput.setIsOptional(false);
            if (defaultSelection != null) {
                neighbourhoodInput.setCurrentSelection(defaultSelection);
                // Neighbourhood already selected
                neighbourhoodInput.setCheckboxEnabled(true);
            }
        } else {
            // The adapter is cleared so no earlier neighbourhood list remains once text entry is
            // set up.
            neighbourhoodInput.setOptionsAdapter(null);
            final String textInputDescription = getString(R.string.settings_location_edit_text_hint_format, subregionName.toLowerCase());
            neighbourhoodInput.configureTextInput(true, textInputDescription, null, isEditable);
            if (maxTextInputCharacters > 0) {
                neighbourhoodInput.setTextInputMaxLength(maxTextInputCharacters);
            }
            neighbourhoodInput.setIsOptional(true);
            if (defaultSelection != null && !TextUtils.isEmpty(defaultSelection.text)) {
                // Neighbourhood already selected
                neighbourhoodInput.setText(defaultSelection.text);
                neighbourhoodInput.setCheckboxEnabled(true);
            }
        }
        neighbourhoodInput.setListener(neighbourhoodListener);
    }

    /**
     * Switches city text entry off; updateFormState calls this while a list choice is made or a
     * chosen city is resolved.
     */
    private void resetCityInput() {
        cityInput.configureTextInput(false, null, null, false);
    }

    private void resetNeighbourhoodInput() {
        neighbourhoodInput.configureTextInput(false, null, null, false);
    }

    /**
     * An invalid code clears the stored code and hides every field the POSTAL_CODE comparison
     * selects, without advancing the form. A valid code is stored and the next step is computed.
     */
    private void onPostalCodeEntered(String postalCode) {
        if (!resolver.isValidPostalCode(postalCode)) {
            // Need to enter a new postal code
            resolver.clearPostalCode();
            invalidateFieldsFrom(LocationResolver.LocationFieldType.POSTAL_CODE);
        } else {
            resolver.setPostalCode(postalCode);
            updateFormState();
        }
    }

    /**
     * The selection is stored first, later fields are hidden, and updateFormState then decides
     * whether to resolve the city or show further inputs.
     */
    private void onCitySelected(City city) {
        resolver.selectCity(city);
        invalidateFieldsFrom(LocationResolver.LocationFieldType.CITY);
        updateFormState();
    }

    private void onNeighbourhoodSelected(Neighbourhood neighbourhood) {
        resolver.selectNeighbourhood(neighbourhood);
        invalidateFieldsFrom(LocationResolver.LocationFieldType.NEIGHBOURHOOD);
        final String neighbourhoodLabel = resolver.getCountry().neighbourhoodLabel;
        final String visibilityMessage = getString(R.string.settings_location_show_neighbourhood_publicly, neighbourhoodLabel.toLowerCase());
        neighbourhoodInput.setCheckboxLabel(visibilityMessage);
        // The checkbox is disabled when the picked neighbourhood's id equals the city id;
        // buildConfirmationText uses the same test to leave the neighbourhood text out.
        neighbourhoodInput.setCheckboxEnabled(!isSameNeighbourhoodId(resolver.getCity(), neighbourhood));
        updateFormState();
    }

    /**
     * city must not be null; the two numeric ids are compared directly.
     */
    private boolean isSameNeighbourhoodId(City city, Neighbourhood neighbourhood) {
        return city.id == neighbourhood.id;
    }

    /**
     * Receives the region fetched for input index. Index 0 stores it as the world, and other
     * levels store it at resolver index - 1, because the fetched region is the parent whose
     * children fill the input. Example: a fetch for index 2 returns a state stored at resolver
     * slot 1, and its children fill input 2. The state is updated before the isAdded check, so a
     * late result still reaches the resolver.
     */
    private void onRegionSelected(int index, Region selectedRegion) {
        if (index == 0) {
            // Store reference to world region
            worldRegion = selectedRegion;
        } else {
            // Update resolver if needed
            updateResolverRegion(index - 1, selectedRegion);
        }
        if (!isAdded()) {
            return;
        }
        setLoading(false);

        // The top level (the world) may name no label for its children, the countries.
        final String subregionLabel = index == 0 && TextUtils.isEmpty(selectedRegion.subregionLabel)
                ? getString(R.string.settings_location_country) : selectedRegion.subregionLabel;
        if (selectedRegion.children != null && selectedRegion.children.size() > 0) {
            populateRegionInput(index, subregionLabel, selectedRegion.children, null);
        }
    }

    /**
     * Handles a user pick at input index, stored at the same resolver index. A null pick or the
     * same id as the stored region does nothing. A different region resets every later level and
     * field, then recomputes the next step.
     */
    private void onRegionChanged(int index, Region region) {
        if (region != null) {
            final Region storedRegion = resolver.getRegion(index);
            // Only react when the selection differs from the stored region
            if (storedRegion == null || !region.id.equals(storedRegion.id)) {
                resolver.setRegion(region, index);
                resetRegionsFrom(index);
                updateFormState();
            }
        }
    }

    /**
     * Writes only when the index is past the stored count or when the stored id matches, ignoring
     * case. Example: with two regions stored, a fetched region for slot 1 with another id is
     * ignored, while the same id replaces the stored copy with the fetched one.
     */
    private void updateResolverRegion(int regionIndex, Region selectedRegion) {
        if (regionIndex < resolver.getRegionCount() && !resolver.getRegion(regionIndex).id.equalsIgnoreCase(selectedRegion.id)) {
            // A different region is already stored at this index.
            return;
        }
        resolver.setRegion(selectedRegion, regionIndex);
    }

    /**
     * Either reports search criteria locally and returns, or sends a user location update. The
     * update sends a city id when one is known and the city name otherwise.
     */
    private void submitLocation() {
        if (shouldDiscardLocation) {
            dismissProgressDialog();
            // Only report the location locally instead of updating the user
            LocationSearchCriteria criteria = null;
            // Criteria stay null with fewer than two regions, and the listener then receives null.
            // Otherwise they use the codes of regions 0 and 1 and the city text, or null when no
            // city is chosen.
            final List<Region> regions = resolver.getRegions();
            final City city = resolver.getCity();

            // Needs at least two regions
            if (regions.size() >= 2) {
                criteria = new LocationSearchCriteria(regions.get(0).code, regions.get(1).code, city == null ? null : city.text);
            }

            localUpdateListener.onLocalLocationChanged(criteria);
            return;
        }
        final String neighbourhoodName = resolver.getNeighbourhood() == null ? null : resolver.getNeighbourhood().text;
        final String postalCode = resolver.getPostalCode();
        // The neighbourhood is public only when it has a name and the checkbox is checked; an
        // empty name always sends false.
        boolean isNeighbourhoodVisible = !TextUtils.isEmpty(neighbourhoodName) && neighbourhoodInput.isCheckboxChecked();
        showProgressDialog();
        Single<User> updateUserRequest;
        // The new-city request is used when nothing was resolved and the city is missing or is the
        // "other" entry. The state code is an empty string when the resolver has no region at
        // index 1.
        if (resolver.getResolvedLocation() == null && (resolver.getCity() == null || resolver.getCity().id == City.OTHER_OVERRIDE.id)) {
            // City has no known ID, send the city name instead
            final String cityCountryCode = resolver.getCountry().code;
            final Region stateRegion = resolver.getRegion(1);
            final String cityStateCode = stateRegion != null ? stateRegion.code : "";
            final String city = resolver.getCity() == null ? null : resolver.getCity().text;
            updateUserRequest = GallaRexApi.getInstance().updateUserLocationWithNewCity(city, cityStateCode, cityCountryCode, neighbourhoodName, isNeighbourhoodVisible, postalCode);
        } else {
            // The resolved location id is used first, then the city id. The neighbourhood name is
            // left out when no neighbourhood is set or when its id equals that location id.
            final long locationId = resolver.getResolvedLocation() == null ? resolver.getCity().id : resolver.getResolvedLocation().id;
            final String neighbourhoodToSend = resolver.getNeighbourhood() == null || resolver.getNeighbourhood().getId() == locationId ? null : neighbourhoodName;
            updateUserRequest = GallaRexApi.getInstance().updateUserLocation(locationId, neighbourhoodToSend, isNeighbourhoodVisible, postalCode);
        }
        updateDisposable = updateUserRequest
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // The progress dialog is closed first; the listener is checked because
                        // onDetach may have cleared it before the response arrived.
                        dismissProgressDialog();
                        // User was successfully saved on the backend
                        if (getEventsListenerFrom(LocationSettingManualEntryFragment.this) != null) {
                            getEventsListenerFrom(LocationSettingManualEntryFragment.this).onLocationSaved(user);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed update is reported as an invalid city, whatever the cause;
                        // showErrorMessage also closes the progress dialog.
                        showErrorMessage(getString(R.string.settings_location_update_fail_invalid_city));
                    }
                });
    }

    /**
     * Results can arrive after the fragment is removed, so the progress bar and message are
     * touched only while it is added.
     */
    private void showFetchError(String errorMessage) {
        if (isAdded()) {
            setLoading(false);
            BaseActivity.showMessage(this, errorMessage, 0);
        }
    }

    private void showErrorMessage(String errorMessage) {
        dismissProgressDialog();
        BaseActivity.showMessage(LocationSettingManualEntryFragment.this, errorMessage, 1);
    }

    /**
     * The dialog is found again by the "progressDialog" tag in dismissProgressDialog, so both
     * methods must use the same child fragment manager and tag.
     */
    private void showProgressDialog() {
        HipyardProgressDialogFragment.newInstance(R.string.settings_location_update_progress_message)
                .show(getChildFragmentManager(), "progressDialog");
    }

    private void dismissProgressDialog() {
        final HipyardProgressDialogFragment progressDialogFragment =
                (HipyardProgressDialogFragment) getChildFragmentManager().findFragmentByTag("progressDialog");
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
        }
    }

    /**
     * Builds the text from smallest to largest part, joined by ", ", and skips empty names.
     * Example: neighbourhood "A", city "B" with a different id, and regions [R0, R1] give "A, B,
     * R1, R0". A neighbourhood requires a non-null city for the id check.
     */
    private String buildConfirmationText(List<Region> regions, City city, Neighbourhood neighbourhood) {
        StringBuilder confirmationTextBuilder = new StringBuilder();

        if (neighbourhood != null && !TextUtils.isEmpty(neighbourhood.text) && !isSameNeighbourhoodId(city, neighbourhood)) {
            confirmationTextBuilder.append(neighbourhood.text);
        }

        if (city != null && !TextUtils.isEmpty(city.text)) {
            if (confirmationTextBuilder.length() > 0) {
                confirmationTextBuilder.append(", ");
            }
            confirmationTextBuilder.append(city.text);
        }

        if (regions != null) {
            for (int i = regions.size() - 1; i >= 0; i--) {
                Region region = regions.get(i);
                if (!TextUtils.isEmpty(region.name)) {
                    if (confirmationTextBuilder.length() > 0) {
                        confirmationTextBuilder.append(", ");
                    }
                    confirmationTextBuilder.append(region.name);
                }
            }
        }
        return confirmationTextBuilder.toString();
    }

    /**
     * Scrolls to the form container's bottom edge, so the last shown input or the progress bar is
     * in view.
     */
    private void scrollToBottom() {
        scrollView.scrollTo(0, formContainer.getBottom());
    }

    /**
     * Fetches the region whose children belong in input regionIndex. On success it calls
     * onRegionSelected with that index; any error shows the generic API message.
     */
    private void fetchRegionChildren(final int regionIndex, String parentRegionId) {
        // Every fetch is kept, since restoreLocationSelection may start several.
        regionDisposables.add(GallaRexApi.getInstance().fetchRegion(parentRegionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Region>() {
                    @Override
                    public void onSuccess(Region region) {
                        relayRegionSelected(LocationSettingManualEntryFragment.this, regionIndex, region);
                    }

                    @Override
                    public void onError(Throwable e) {
                        relayFetchError(LocationSettingManualEntryFragment.this, getString(R.string.settings_location_generic_api_error));
                    }
                }));
    }

    /**
     * Showing the progress bar also scrolls down so the bar is visible below the last input.
     */
    private void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (isLoading) {
            scrollToBottom();
        }
    }

    /**
     * The static relays forward calls from listeners and observers to the fragment's private
     * methods; each takes the fragment explicitly and adds no logic.
     */
    private static void relayConfirmClick(LocationSettingManualEntryFragment fragment) {
        fragment.submitLocation();
    }

    private static void relayRegionChanged(LocationSettingManualEntryFragment fragment, int index, Region region) {
        fragment.onRegionChanged(index, region);
    }

    private static void relayFetchError(LocationSettingManualEntryFragment fragment, String errorMessage) {
        fragment.showFetchError(errorMessage);
    }

    private static void relayRegionSelected(LocationSettingManualEntryFragment fragment, int index, Region region) {
        fragment.onRegionSelected(index, region);
    }

    private static void relayNeighbourhoodSelected(LocationSettingManualEntryFragment fragment, Neighbourhood neighbourhood) {
        fragment.onNeighbourhoodSelected(neighbourhood);
    }

    private static void relayPostalCodeEntered(LocationSettingManualEntryFragment fragment, String postalCode) {
        fragment.onPostalCodeEntered(postalCode);
    }

    private static void relayCitySelected(LocationSettingManualEntryFragment fragment, City city) {
        fragment.onCitySelected(city);
    }

    private static void relayFormRefresh(LocationSettingManualEntryFragment fragment) {
        fragment.updateFormState();
    }

    private static void relayResolutionReceived(LocationSettingManualEntryFragment fragment, LocationResolution resolution) {
        fragment.applyResolution(resolution);
    }

    /**
     * The resolver is updated even after detach, so saved state stays current; the views and the
     * next step are only updated while the fragment is added.
     */
    private void applyResolution(LocationResolution resolution) {
        resolver.applyResolution(resolution);
        if (!isAdded()) {
            return;
        }
        setLoading(false);
        updateFormState();
    }

    /**
     * Read in the update success handler; it may return null once onDetach has run.
     */
    private static ManualLocationEntryEventsListener getEventsListenerFrom(LocationSettingManualEntryFragment fragment) {
        return fragment.eventsListener;
    }

    private static LocationResolver getResolverFrom(LocationSettingManualEntryFragment fragment) {
        return fragment.resolver;
    }

    /**
     * Implemented by the host activity to receive the user returned by a successful location
     * update.
     */
    public interface ManualLocationEntryEventsListener {
        void onLocationSaved(User updatedUser);
    }

    /**
     * Implemented by the host activity when the fragment only reports search criteria; the
     * criteria may be null.
     */
    public interface LocationLocalUpdateListener {
        void onLocalLocationChanged(LocationSearchCriteria locationSearchCriteria);
    }

    /**
     * Each instance remembers the level it was attached to in populateRegionInput, so a pick is
     * reported with that index.
     */
    private class RegionInputListener implements LocationInputView.LocationInputListener<Region> {

        private final int regionIndex;

        RegionInputListener(int regionIndex) {
            this.regionIndex = regionIndex;
        }

        @Override
        public void onTextEntered(Object regionInput, String regionText) {
        }

        @Override
        public void onItemSelected(Object regionInput, Region region) {
            relayRegionChanged(LocationSettingManualEntryFragment.this, regionIndex, region);
        }

    }

    private class NeighbourhoodInputListener implements LocationInputView.LocationInputListener<Neighbourhood> {

        @Override
        public void onTextEntered(Object input, String text) {
            getResolverFrom(LocationSettingManualEntryFragment.this).setNeighbourhoodText(text);
            if (!TextUtils.isEmpty(text)) {
                neighbourhoodInput.setCheckboxEnabled(true);
            } else {
                neighbourhoodInput.setCheckboxEnabled(false);
            }
            relayFormRefresh(LocationSettingManualEntryFragment.this);
        }

        @Override
        public void onItemSelected(Object input, Neighbourhood item) {
            relayNeighbourhoodSelected(LocationSettingManualEntryFragment.this, item);
        }

    }

    private class CityInputListener implements LocationInputView.LocationInputListener<City> {

        @Override
        public void onTextEntered(Object input, String text) {
            getResolverFrom(LocationSettingManualEntryFragment.this).setCityText(text);
            relayFormRefresh(LocationSettingManualEntryFragment.this);
        }

        @Override
        public void onItemSelected(Object input, City item) {
            relayCitySelected(LocationSettingManualEntryFragment.this, item);
        }
    }

    private class PostalCodeInputListener implements LocationInputView.LocationInputListener<String> {

        @Override
        public void onTextEntered(Object input, String text) {
            relayPostalCodeEntered(LocationSettingManualEntryFragment.this, text);
        }

        @Override
        public void onItemSelected(Object input, String text) {
        }
    }

    private class ConfirmButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            relayConfirmClick(LocationSettingManualEntryFragment.this);
        }
    }

    /**
     * Shared by the postal code, city and neighbourhood resolve requests. Success passes the
     * resolution to applyResolution, and any failure logs and shows the generic API message.
     */
    private class ResolutionObserver extends DisposableSingleObserver<LocationResolution> {

        @Override
        public void onSuccess(LocationResolution locationResolution) {
            relayResolutionReceived(LocationSettingManualEntryFragment.this, locationResolution);
        }

        @Override
        public void onError(Throwable e) {
            final String errorMessage = getString(R.string.settings_location_generic_api_error);
            Timber.e(errorMessage);
            relayFetchError(LocationSettingManualEntryFragment.this, errorMessage);
        }
    }
}
