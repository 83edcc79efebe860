/*
 * Writes each dependency into the application's fields through one static setter per field,
 * covering all ten @Inject fields. The fields are package-private, which lets this class in the
 * same package assign them directly. Each setter only assigns, so the order of calls does not
 * matter, but all of them have to run before the application uses the fields.
 */
package com.renlarex.hipyard;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.authentication.util.LogoutHelper;
import com.gallarex.config.BuildContext;
import com.gallarex.config.FirebaseConfig;
import com.gallarex.notification.NotificationUtil;
import com.gallarex.util.LocationUtil;
import com.gallarex.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class HipYardApplication_MembersInjector {
    /**
     * Plain assignment with no check; a null argument leaves the field null, and the same holds
     * for every setter below.
     */
    public static void injectSharedPrefs(final HipYardApplication application, final SharedPrefsUtil sharedPrefsUtil) {
        application.sharedPrefs = sharedPrefsUtil;
    }

    public static void injectApi(final HipYardApplication application, final GallaRexApi gallaRexApi) {
        application.api = gallaRexApi;
    }

    public static void injectBuildContext(final HipYardApplication application, final BuildContext buildContext) {
        application.buildContext = buildContext;
    }

    public static void injectNotificationUtil(final HipYardApplication application, final NotificationUtil notificationUtil) {
        application.notificationUtil = notificationUtil;
    }

    public static void injectFirebaseConfig(final HipYardApplication application, final FirebaseConfig firebaseConfig) {
        application.firebaseConfig = firebaseConfig;
    }

    public static void injectEventBus(final HipYardApplication application, final EventBus eventBus) {
        application.eventBus = eventBus;
    }

    public static void injectLogoutHelper(final HipYardApplication application, final LogoutHelper logoutHelper) {
        application.logoutHelper = logoutHelper;
    }

    public static void injectLocationUtil(final HipYardApplication application, final LocationUtil locationUtil) {
        application.locationUtil = locationUtil;
    }

    public static void injectEventTracker(final HipYardApplication application, final EventTracker eventTracker) {
        application.eventTracker = eventTracker;
    }

    public static void injectUserStore(final HipYardApplication application, final UserStore userStore) {
        application.userStore = userStore;
    }
}
