package com.gallarex.settings.location.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.gallarex.model.response.Region;

/** A region level (country, state, ...) in the manual location form. */
public class RegionInputView extends LocationInputView<Region> {

    public RegionInputView(Context context) {
        super(context);
    }

    public RegionInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
