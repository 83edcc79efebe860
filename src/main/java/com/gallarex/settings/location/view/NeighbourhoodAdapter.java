/*
 * Labels each neighbourhood with its text and counts two neighbourhoods as the same when their ids
 * are equal, so getPosition can locate a selection held in another object.
 */
package com.gallarex.settings.location.view;

import android.content.Context;

import com.gallarex.model.response.Neighbourhood;

import java.util.List;

/** Neighbourhoods to pick from in the manual location form. */
class NeighbourhoodAdapter extends LocationOptionsAdapter<Neighbourhood> {

    NeighbourhoodAdapter(Context context, List<Neighbourhood> items) {
        super(context, items);
    }

    @Override
    protected String getLabel(Neighbourhood item) {
        return item.text;
    }

    @Override
    protected boolean isSame(Neighbourhood a, Neighbourhood b) {
        return a.id == b.id;
    }
}
