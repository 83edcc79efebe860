/*
 * Labels each city with its text and counts two cities as the same when their ids match, so
 * getPosition finds a city even when it is a different object.
 */
package com.gallarex.settings.location.view;

import android.content.Context;

import com.gallarex.model.response.City;

import java.util.List;

/** Cities to pick from in the manual location form. */
class CityAdapter extends LocationOptionsAdapter<City> {

    CityAdapter(Context context, List<City> items) {
        super(context, items);
    }

    @Override
    protected String getLabel(City item) {
        return item.text;
    }

    @Override
    protected boolean isSame(City a, City b) {
        return a.id == b.id;
    }
}
