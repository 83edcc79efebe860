package com.gallarex.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.UserIdentities;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renlarex.hipyard.util.UniqueDeviceIdProvider;

import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Ties the signed-in member to this device's tracking identities: the analytics user id is set,
 * and the server is told the member's id, the device's anonymous id and this session, once per
 * member and session.
 */
public class IdentitiesTrackerHelper {

    private final Context context;
    private final UniqueDeviceIdProvider uniqueDeviceIdProvider;
    private final GallaRexApi api;
    /** When this app session began; the server groups the member's tracking by it. */
    private final long sessionId = System.currentTimeMillis();
    private String identifiedUserId;

    public IdentitiesTrackerHelper(Context context, UniqueDeviceIdProvider uniqueDeviceIdProvider,
                                   GallaRexApi api) {
        this.context = context;
        this.uniqueDeviceIdProvider = uniqueDeviceIdProvider;
        this.api = api;
    }

    public synchronized void identify(String userId) {
        if (TextUtils.isEmpty(userId) || userId.equals(identifiedUserId)) {
            return;
        }
        identifiedUserId = userId;
        FirebaseAnalytics.getInstance(context).setUserId(userId);

        // No advertising id is read in this build, so none is sent and ad tracking counts as
        // limited.
        final UserIdentities identities = new UserIdentities(userId,
                uniqueDeviceIdProvider.getUniqueDeviceId(), true, sessionId, null);
        api.sendTrackingIdentities(identities)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Timber.d("Tracking identities sent"), e -> {
                    Timber.w(e, "Sending tracking identities failed");
                    synchronized (IdentitiesTrackerHelper.this) {
                        // Let the next identify try again.
                        if (userId.equals(identifiedUserId)) {
                            identifiedUserId = null;
                        }
                    }
                });
    }
}
