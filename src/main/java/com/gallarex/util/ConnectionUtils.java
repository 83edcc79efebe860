/*
 * Each check reads the capabilities of the system's current active network through the
 * application's ConnectivityManager. A check is false whenever any step of that lookup yields
 * nothing.
 */
package com.gallarex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.renlarex.hipyard.HipYardApplication;

/**
 * The device's network state, as the app's context sees it.
 */
public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    public static boolean isInternetConnected() {
        final NetworkCapabilities capabilities = activeCapabilities();
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Only the active network counts: with Wi-Fi and mobile data both up, only the transport of
     * the network the system reports as active returns true.
     */
    public static boolean isWifiConnected() {
        final NetworkCapabilities capabilities = activeCapabilities();
        return capabilities != null
                && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isMobileConnected() {
        final NetworkCapabilities capabilities = activeCapabilities();
        return capabilities != null
                && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * Returns null when the application instance, the connectivity service or an active network is
     * missing; every public check treats null as not connected.
     */
    private static NetworkCapabilities activeCapabilities() {
        final HipYardApplication app = HipYardApplication.getInstance();
        if (app == null) {
            return null;
        }
        final ConnectivityManager manager =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        final Network network = manager.getActiveNetwork();
        return network == null ? null : manager.getNetworkCapabilities(network);
    }
}
