/*
 * Supplies BaseCheckingListFragment with the push side of the notification preferences: the MOBILE
 * method, its title, and the mobile map read from the response.
 */
package com.renlarex.hipyard.settings;

import com.gallarex.model.response.PreferencesResponse;
import com.renlarex.hipyard.R;

import java.util.Map;

/** Which notifications the member gets by push. */
public class PushNotificationSettingFragment extends BaseCheckingListFragment {

    @Override
    protected NotificationMethod getNotificationMethod() {
        // Push settings pair with MOBILE, matching the getMobile() map read below.
        return NotificationMethod.MOBILE;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.settings_push_notifications);
    }

    @Override
    protected Map extractPreferenceMap(PreferencesResponse.NotificationMethods methods) {
        return methods.getMobile();
    }
}
