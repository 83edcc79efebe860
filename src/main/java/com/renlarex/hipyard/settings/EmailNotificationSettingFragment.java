/*
 * Supplies BaseCheckingListFragment with the email side of the notification preferences: the EMAIL
 * method, its title, and the email map read from the server's response.
 */
package com.renlarex.hipyard.settings;

import com.gallarex.model.response.PreferencesResponse;
import com.renlarex.hipyard.R;

import java.util.Map;

/** Which notifications the member gets by email. */
public class EmailNotificationSettingFragment extends BaseCheckingListFragment {

    @Override
    protected NotificationMethod getNotificationMethod() {
        return NotificationMethod.EMAIL;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.settings_email_notifications);
    }

    @Override
    protected Map extractPreferenceMap(PreferencesResponse.NotificationMethods methods) {
        // Only the email branch of the response is read here; the push screen reads the mobile
        // one.
        return methods.getEmail();
    }
}
