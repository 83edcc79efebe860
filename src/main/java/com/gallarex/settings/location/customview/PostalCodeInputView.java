/*
 * A LocationInputView typed to String, so any list set on it yields String picks.
 */
package com.gallarex.settings.location.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/** The postal code in the manual location form. */
public class PostalCodeInputView extends LocationInputView<String> {

    public PostalCodeInputView(Context context) {
        super(context);
    }

    /**
     * The constructor that layout inflation calls with the XML attributes.
     */
    public PostalCodeInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
