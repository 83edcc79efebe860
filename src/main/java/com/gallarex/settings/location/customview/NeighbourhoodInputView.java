package com.gallarex.settings.location.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.gallarex.model.response.Neighbourhood;

/** The neighbourhood field of the manual location form, with a box for showing it on the profile. */
public class NeighbourhoodInputView extends LocationInputView<Neighbourhood> {

    public NeighbourhoodInputView(Context context) {
        super(context);
    }

    public NeighbourhoodInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The "show it on my profile" box, usable once a neighbourhood is given. */
    public void setCheckboxEnabled(boolean enabled) {
        checkBox.setVisibility(VISIBLE);
        checkBox.setEnabled(enabled);
        if (!enabled) {
            checkBox.setChecked(false);
        }
    }

    public void setCheckboxLabel(String label) {
        checkBox.setText(label);
    }

    public boolean isCheckboxChecked() {
        return checkBox.isEnabled() && checkBox.isChecked();
    }
}
