package com.gallarex.settings.location.view;

import android.content.Context;

import com.gallarex.model.response.Region;

import java.util.List;

/** Regions of one level (countries, states, ...) to pick from in the manual location form. */
class RegionAdapter extends LocationOptionsAdapter<Region> {

    RegionAdapter(Context context, List<Region> items) {
        super(context, items);
    }

    @Override
    protected String getLabel(Region item) {
        return item.name;
    }
}
