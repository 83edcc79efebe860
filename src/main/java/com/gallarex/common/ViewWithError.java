package com.gallarex.common;

import androidx.annotation.StringRes;

/**
 * A view that can tell the user something went wrong.
 */
public interface ViewWithError {

    /** Shows the error message with resource id messageRes. */
    void showError(@StringRes int messageRes);
}
