/*
 * Decides whether the map-based picker can be used. The device must pass DeviceUtil's maps check,
 * and Google Play services must report SUCCESS. Any other status makes the factory choose the
 * textual fragment.
 */
package com.renlarex.hipyard.communityselection.location;

import com.renlarex.hipyard.HipYardApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gallarex.util.DeviceUtil;

abstract class MapsPlatformServiceHelper {

    /**
     * Returns the status code reported by the Google Play service APIs.
     */
    private static int getPlayServicesStatus() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(HipYardApplication.getInstance());
    }

    static boolean isMapsAvailable() {
        // The && short-circuits, so Play services is not queried when the device check fails.
        return DeviceUtil.isMapsCompatible() && getPlayServicesStatus() == ConnectionResult.SUCCESS;
    }

}
