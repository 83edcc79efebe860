package com.renlarex.hipyard.util;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlarex.hipyard.R;

/**
 * The look every pull-to-refresh in the app shares.
 */
public final class SwipeRefreshLayoutUtil {

    private SwipeRefreshLayoutUtil() {
    }

    /** Gives layout the app's spinner colours. */
    public static void setup(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(R.color.blue_primary, R.color.green_primary, R.color.yellow_primary,
                R.color.red_primary);
    }
}
