package com.gallarex.onboarding;

import android.os.Bundle;
import android.text.TextUtils;

import com.gallarex.model.response.Region;

import java.util.ArrayList;

/**
 * Model used for modifying the state of the Manual Location Entry process in onboarding.
 */
public class OnboardingManualLocationController {

    private ArrayList<Region> regions;
    private ArrayList<Region> selections;
    private String city;

    /**
     * Restores state from the keys that saveState writes. A fresh instance starts with empty lists
     * and no city.
     */
    public OnboardingManualLocationController(Bundle savedInstance) {
        if (savedInstance != null) {
            regions = savedInstance.getParcelableArrayList("regions");
            selections = savedInstance.getParcelableArrayList("selections");
            city = savedInstance.getString("city");
        } else {
            regions = new ArrayList<>();
            selections = new ArrayList<>();
            city = null;
        }
    }

    /**
     * Add a new selection to the data structure.
     * @param region Selected region.
     */
    public void addSelection(Region region) {
        selections.add(region);
    }

    /**
     * Add a new region to the data structure.
     * @param region New region.
     */
    public void addRegion(Region region) {
        regions.add(region);
    }

    public String getCity() {
        return city;
    }

    /**
     * Regions are held one entry per level, so index 1 is the second level. Returns null until
     * that level is loaded.
     */
    public String getSecondRegionCode() {
        if (regions != null && regions.size() > 1) {
            return regions.get(1).code;
        } else {
            return null;
        }
    }

    public Region getLastSelection() {
        if (selections == null || selections.size() == 0) {
            return null;
        } else {
            return selections.get(selections.size() - 1);
        }
    }

    public ArrayList<Region> getSelections() {
        return selections;
    }

    public ArrayList<Region> getRegions() {
        return regions;
    }

    /**
     * Index 2 is the third level. Returns null until three levels are loaded.
     */
    public String getThirdRegionCode() {
        if (regions != null && regions.size() > 2) {
            return regions.get(2).code;
        } else {
            return null;
        }
    }

    /**
     * Determines if the manual location entry is considered complete.
     * @return True if complete.
     */
    public boolean isCityComplete() {
        // Complete only when the last selection needs no deeper region and a non-empty city has
        // been set.
        return !needsSubregion() && !TextUtils.isEmpty(city);
    }

    /**
     * Resets the regions and selections to ensure that they are at the correct level set by the
     * input integer.
     * @param level Level at which the set is terminated.
     */
    public void trimToLevel(int level) {
        // Keeps regions 0..level-1 and selections 0..level-2. For example, level 2 with 4 regions
        // and 3 selections leaves 2 regions and 1 selection. Level 0 empties regions but leaves
        // selections untouched.
        while (regions.size() > level) {
            regions.remove(level);
        }

        while (selections.size() > level - 1 && level > 0) {
            selections.remove(level - 1);
        }
    }

    /**
     * Saves the current state of the regions, selections, and city to the bundle passed in.
     * @param outState The bundle that will save the state information.
     */
    public void saveState(Bundle outState) {
        outState.putParcelableArrayList("regions", regions);
        outState.putParcelableArrayList("selections", selections);
        outState.putString("city", city);
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * True when every loaded level has a selection and the latest selection requires a subregion
     * that is not loaded yet.
     */
    public boolean needsSubregion() {
        return regions.size() == selections.size()
                && selections.size() > 0
                && selections.get(selections.size() - 1).requiresSubregion;
    }

    public boolean isRegionsEmpty() {
        return regions.size() == 0;
    }

    /**
     * Unlike needsSubregion, this ignores whether the two lists are the same size. Only the latest
     * selection decides.
     */
    public boolean isSelectionComplete() {
        return selections.size() > 0
                && regions.size() > 0
                && !selections.get(selections.size()-1).requiresSubregion;
    }

    @Override
    public String toString() {
        // Only regions is checked for null. The selections loop below still runs.
        if (regions == null) {
            return "<REGION EMPTY>";
        }
        StringBuilder stringForm = new StringBuilder();

        stringForm.append("<REGIONS ");
        for ( Region region: regions ) {
            stringForm.append(region.name);
            if (region.children != null) {
                stringForm.append("(");
                stringForm.append(region.children.size());
                stringForm.append(")");
            }
            stringForm.append(" ");
        }

        stringForm.append(">");

        stringForm.append("<SELECTIONS ");
        for ( Region selection : selections ) {
            stringForm.append(selection.name);
            stringForm.append(" ");
        }

        stringForm.append(">");

        return stringForm.toString();
    }
}
