package com.gallarex.authentication.util;

import com.gallarex.fcm.FcmTokenUtil;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;

import javax.inject.Provider;

import timber.log.Timber;

/**
 * Signs the member out of the app: the push token is given up, the live connection closed, and
 * the stored user, community and login data cleared. isLoggingOut is true while that runs, so a
 * second request (another revoked-token answer) does nothing.
 */
public class LogoutHelper {

    private final HipYardApplication application;
    private final UserStore userStore;
    private final Provider<FcmTokenUtil> fcmTokenUtilProvider;
    private final SharedPrefsUtil sharedPrefsUtil;
    private volatile boolean loggingOut;

    public LogoutHelper(HipYardApplication application, UserStore userStore,
                        Provider<FcmTokenUtil> fcmTokenUtilProvider,
                        SharedPrefsUtil sharedPrefsUtil) {
        this.application = application;
        this.userStore = userStore;
        this.fcmTokenUtilProvider = fcmTokenUtilProvider;
        this.sharedPrefsUtil = sharedPrefsUtil;
    }

    public boolean isLoggingOut() {
        return loggingOut;
    }

    public void logout() {
        synchronized (this) {
            if (loggingOut) {
                return;
            }
            loggingOut = true;
        }
        try {
            try {
                // Sent while the token is still known, so the server can drop the device.
                fcmTokenUtilProvider.get().deleteToken();
            } catch (RuntimeException e) {
                Timber.w(e, "Giving up the push token failed");
            }
            application.disconnectPusher();
            application.clearCurrentCommunity();
            sharedPrefsUtil.setCurrentCommunityId(null);
            userStore.logout();
        } finally {
            loggingOut = false;
        }
    }
}
