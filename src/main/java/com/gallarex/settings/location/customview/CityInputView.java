/*
 * A LocationInputView typed to City, so its list picks reach the listener as City items.
 */
package com.gallarex.settings.location.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.gallarex.model.response.City;

/** The city in the manual location form. */
public class CityInputView extends LocationInputView<City> {

    public CityInputView(Context context) {
        super(context);
    }

    /**
     * The constructor that layout inflation calls with the XML attributes.
     */
    public CityInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
