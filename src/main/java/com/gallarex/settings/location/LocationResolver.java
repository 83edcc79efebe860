package com.gallarex.settings.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallarex.model.LocationDetails;
import com.gallarex.model.response.City;
import com.gallarex.model.response.LocationResolution;
import com.gallarex.model.response.Neighbourhood;
import com.gallarex.model.response.Region;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * What the manual location form knows so far, and which input it needs next: the regions from the
 * country down (as deep as each one requires), then the postal code where the country uses them,
 * then the city and the neighbourhood, each picked from the server's lists or typed in. A pick
 * from a list is resolved by the server before the form moves on.
 */
public class LocationResolver implements Parcelable {

    /** The next step of the form. */
    public enum LocationInputAction {
        SELECT_NEXT_REGION, ENTER_POSTAL_CODE, RESOLVE_POSTAL_CODE, RESOLVE_POSTAL_CODE_ERROR,
        RESOLVE_POSTAL_CODE_NO_CITIES, SELECT_CITY, RESOLVE_CITY, ENTER_CITY, SELECT_NEIGHBOURHOOD,
        RESOLVE_NEIGHBOURHOOD, ENTER_NEIGHBOURHOOD, DONE
    }

    /**
     * The form's fields, deepest first: changing one makes every field declared before it stale.
     */
    public enum LocationFieldType {
        NEIGHBOURHOOD, CITY, POSTAL_CODE, SUBREGION
    }

    private enum PostalCodeState { NONE, ERROR, NO_CITIES }

    /** Everything the resolver holds, saved as one. */
    private static class State implements Serializable {
        private static final long serialVersionUID = 1L;
        ArrayList<Region> regions = new ArrayList<>();
        String postalCode;
        PostalCodeState postalCodeState = PostalCodeState.NONE;
        boolean postalCodeResolved;
        ArrayList<City> cities;
        City city;
        boolean cityResolved;
        ArrayList<Neighbourhood> neighbourhoods;
        Neighbourhood neighbourhood;
        boolean neighbourhoodResolved;
        LocationResolution.Location resolvedLocation;
    }

    private State state;

    public LocationResolver() {
        state = new State();
    }

    // ---- Regions -----------------------------------------------------------------------------

    public int getRegionCount() {
        return state.regions.size();
    }

    /** The region at index, or null past the last one. */
    public Region getRegion(int index) {
        return index >= 0 && index < state.regions.size() ? state.regions.get(index) : null;
    }

    public List<Region> getRegions() {
        return state.regions;
    }

    public Region getLastRegion() {
        return getRegion(state.regions.size() - 1);
    }

    public int getNextRegionIndex() {
        return state.regions.size();
    }

    /** The top region, the country. */
    public Region getCountry() {
        return getRegion(0);
    }

    public void addRegion(Region region) {
        state.regions.add(region);
    }

    /**
     * Puts region at index. The same region (by id), as fetched again with its details, only
     * replaces the stored one; a different one drops every region below it and what was entered
     * after the regions.
     */
    public void setRegion(Region region, int index) {
        Region stored = getRegion(index);
        if (stored != null && stored.equals(region)) {
            state.regions.set(index, region);
            return;
        }
        while (state.regions.size() > index) {
            state.regions.remove(state.regions.size() - 1);
        }
        state.regions.add(region);
        clearPostalCode();
    }

    // ---- Postal code -------------------------------------------------------------------------

    private boolean usesPostalCodes() {
        Region country = getCountry();
        return country != null && country.postalCodes != null && country.postalCodes.enabled;
    }

    public String getPostalCode() {
        return state.postalCode;
    }

    /** Not empty, and of the country's pattern when it has one. */
    public boolean isValidPostalCode(String postalCode) {
        if (TextUtils.isEmpty(postalCode) || TextUtils.isEmpty(postalCode.trim())) {
            return false;
        }
        Region country = getCountry();
        String regExp = country != null && country.postalCodes != null ? country.postalCodes.regExp : null;
        return TextUtils.isEmpty(regExp) || Pattern.compile(regExp).matcher(postalCode.trim()).matches();
    }

    public void setPostalCode(String postalCode) {
        clearPostalCode();
        state.postalCode = postalCode.trim();
    }

    /** Forgets the postal code and everything found from it. */
    public void clearPostalCode() {
        state.postalCode = null;
        state.postalCodeState = PostalCodeState.NONE;
        state.postalCodeResolved = false;
        state.cities = null;
        selectCity(null);
    }

    // ---- City and neighbourhood --------------------------------------------------------------

    public List<City> getCities() {
        return state.cities;
    }

    public City getCity() {
        return state.city;
    }

    /** A city from the list; the "other" entry starts a typed city. */
    public void selectCity(City city) {
        state.city = city != null && city.id == City.OTHER_OVERRIDE.id ? new City(City.OTHER_OVERRIDE.id, "") : city;
        state.cityResolved = false;
        state.neighbourhoods = null;
        state.neighbourhood = null;
        state.neighbourhoodResolved = false;
        state.resolvedLocation = null;
    }

    public void setCityText(String text) {
        if (state.city == null || state.city.id == City.OTHER_OVERRIDE.id) {
            state.city = new City(City.OTHER_OVERRIDE.id, text == null ? "" : text.trim());
        }
    }

    public List<Neighbourhood> getNeighbourhoods() {
        return state.neighbourhoods;
    }

    public Neighbourhood getNeighbourhood() {
        return state.neighbourhood;
    }

    /** A neighbourhood from the list; the "other" entry starts a typed one. */
    public void selectNeighbourhood(Neighbourhood neighbourhood) {
        state.neighbourhood = neighbourhood != null && neighbourhood.id == Neighbourhood.OTHER_OVERRIDE.id
                ? new Neighbourhood(Neighbourhood.OTHER_OVERRIDE.id, "") : neighbourhood;
        state.neighbourhoodResolved = false;
    }

    public void setNeighbourhoodText(String text) {
        state.neighbourhood = new Neighbourhood(Neighbourhood.OTHER_OVERRIDE.id, text == null ? "" : text.trim());
    }

    /** The location the server resolved the input to, or null. */
    public LocationResolution.Location getResolvedLocation() {
        return state.resolvedLocation;
    }

    /** Whether the form may not be confirmed without this field. */
    public boolean isFieldRequired(LocationFieldType field) {
        Region country = getCountry();
        switch (field) {
            case SUBREGION:
                return getLastRegion() == null || getLastRegion().requiresSubregion;
            case POSTAL_CODE:
                return usesPostalCodes();
            case NEIGHBOURHOOD:
                return country != null && !TextUtils.isEmpty(country.neighbourhoodLabel);
            default:
                return true;
        }
    }

    // ---- Filling in --------------------------------------------------------------------------

    /** Starts from the member's stored location, taken as resolved. */
    public void applyLocationDetails(LocationDetails details) {
        state = new State();
        if (details.regions != null) {
            state.regions.addAll(details.regions);
        }
        state.postalCode = details.postalCode;
        state.postalCodeResolved = true;
        if (!TextUtils.isEmpty(details.city)) {
            state.city = new City(details.id, details.city);
            state.cityResolved = true;
            state.neighbourhoodResolved = true;
        }
    }

    /** Takes in the server's answer to the step now being resolved. */
    public void applyResolution(LocationResolution resolution) {
        LocationInputAction pending = getNextInputAction();
        switch (resolution.getCode()) {
            case INVALID_POSTAL_CODE:
            case INVALID_REGION:
            case UNRESOLVABLE:
                if (pending == LocationInputAction.RESOLVE_POSTAL_CODE) {
                    state.postalCodeState = PostalCodeState.ERROR;
                    return;
                }
                if (pending == LocationInputAction.RESOLVE_CITY) {
                    selectCity(null);
                    return;
                }
                if (pending == LocationInputAction.RESOLVE_NEIGHBOURHOOD) {
                    selectNeighbourhood(null);
                    return;
                }
                break;
            case NO_CITIES:
                state.postalCodeState = PostalCodeState.NO_CITIES;
                return;
            case INVALID_CITY:
                selectCity(null);
                return;
            case INVALID_NEIGHBOURHOOD:
                selectNeighbourhood(null);
                return;
            default:
                break;
        }
        if (resolution.postalCode != null) {
            state.postalCode = resolution.postalCode;
        }
        if (resolution.cities != null) {
            state.cities = new ArrayList<>(resolution.cities);
        }
        // A city or neighbourhood the server names is resolved; so is the one the answer was for.
        if (resolution.city != null && resolution.cityId > 0) {
            state.city = new City(resolution.cityId, resolution.city);
            state.cityResolved = true;
        }
        if (resolution.neighbourhoods != null) {
            state.neighbourhoods = new ArrayList<>(resolution.neighbourhoods);
        }
        if (resolution.neighbourhood != null && resolution.neighbourhoodId > 0) {
            state.neighbourhood = new Neighbourhood(resolution.neighbourhoodId, resolution.neighbourhood);
            state.neighbourhoodResolved = true;
        }
        boolean located = resolution.getType() == LocationResolution.ResolutionType.LOCATION;
        if (located) {
            state.resolvedLocation = resolution.location;
            state.neighbourhoodResolved = true;
        }
        state.postalCodeResolved = true;
        if (located || pending == LocationInputAction.RESOLVE_CITY) {
            state.cityResolved = state.city != null;
        }
        if (pending == LocationInputAction.RESOLVE_NEIGHBOURHOOD) {
            state.neighbourhoodResolved = true;
        }
    }

    /** The step the form needs next. */
    public LocationInputAction getNextInputAction() {
        if (isFieldRequired(LocationFieldType.SUBREGION)) {
            return LocationInputAction.SELECT_NEXT_REGION;
        }
        if (usesPostalCodes()) {
            if (state.postalCodeState == PostalCodeState.ERROR) {
                return LocationInputAction.RESOLVE_POSTAL_CODE_ERROR;
            }
            if (state.postalCodeState == PostalCodeState.NO_CITIES) {
                return LocationInputAction.RESOLVE_POSTAL_CODE_NO_CITIES;
            }
            if (TextUtils.isEmpty(state.postalCode)) {
                return LocationInputAction.ENTER_POSTAL_CODE;
            }
            if (!state.postalCodeResolved) {
                return LocationInputAction.RESOLVE_POSTAL_CODE;
            }
        }
        City city = state.city;
        if (city == null) {
            return state.cities != null && !state.cities.isEmpty()
                    ? LocationInputAction.SELECT_CITY : LocationInputAction.ENTER_CITY;
        }
        if (city.id == City.OTHER_OVERRIDE.id) {
            boolean needsNeighbourhood = isFieldRequired(LocationFieldType.NEIGHBOURHOOD)
                    && (state.neighbourhood == null || TextUtils.isEmpty(state.neighbourhood.text));
            return TextUtils.isEmpty(city.text) || needsNeighbourhood
                    ? LocationInputAction.ENTER_CITY : LocationInputAction.DONE;
        }
        if (!state.cityResolved) {
            return LocationInputAction.RESOLVE_CITY;
        }
        Neighbourhood neighbourhood = state.neighbourhood;
        if (neighbourhood == null) {
            return state.neighbourhoods != null && !state.neighbourhoods.isEmpty()
                    ? LocationInputAction.SELECT_NEIGHBOURHOOD : LocationInputAction.DONE;
        }
        if (neighbourhood.id == Neighbourhood.OTHER_OVERRIDE.id) {
            return LocationInputAction.ENTER_NEIGHBOURHOOD;
        }
        if (!state.neighbourhoodResolved && neighbourhood.id != city.id) {
            return LocationInputAction.RESOLVE_NEIGHBOURHOOD;
        }
        return LocationInputAction.DONE;
    }

    // ---- Parcelable --------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(state);
    }

    private LocationResolver(Parcel in) {
        state = (State) in.readSerializable();
    }

    public static final Creator<LocationResolver> CREATOR = new Creator<LocationResolver>() {
        @Override
        public LocationResolver createFromParcel(Parcel in) {
            return new LocationResolver(in);
        }

        @Override
        public LocationResolver[] newArray(int size) {
            return new LocationResolver[size];
        }
    };
}
