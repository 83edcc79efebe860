package com.gallarex.util;

import android.app.Activity;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.renlarex.hipyard.R;

/**
 * The status bar the app's screens share: the light status-bar colour with dark icons.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** Gives activity's window the app's status bar. */
    @SuppressWarnings("deprecation")
    public static void setupStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.status_bar));
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
    }
}
