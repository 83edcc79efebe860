/*
 * Callbacks the location settings presenter uses to drive its screen: showing the current location
 * and messages, requesting permissions, and reporting user and location changes.
 */
package com.gallarex.settings.location.view;

import android.content.Intent;
import android.location.Location;

import com.gallarex.arch.BaseView;
import com.gallarex.model.User;
import com.gallarex.model.response.LocationResolution;

public interface LocationSettingView extends BaseView {
    /**
     * The second argument is the fallback text used when location is null, as the fragment's
     * setCurrentLocation applies it.
     */
    void setCurrentLocation(String location, String region);
    void onLocationUpdateFailed();
    void showMessage(int messageId);
    void hideProgressDialog();
    void requestLocationPermissions(String[] permissions);
    void notifyUserUpdated(User user);
    void launchIntent(Intent intent);
    void onLocationResolved(final LocationResolution resolution, final Location currentLocation);
    void onLocationCleared();
    void showPermissionEducation();
}
