package com.gallarex.util

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout

/**
 * Shows the view when visible is true, otherwise takes it out of the layout (GONE).
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Shows the error with string resource errorRes under the field, or clears the error for null.
 */
fun TextInputLayout.setErrorRes(@StringRes errorRes: Int?) {
    error = if (errorRes == null) null else context.getString(errorRes)
}
