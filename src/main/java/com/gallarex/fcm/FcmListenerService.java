package com.gallarex.fcm;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.messaging.CloudNotificationHandler;

import javax.inject.Inject;

/**
 * Receives the app's pushes from Firebase Cloud Messaging and hands their data to
 * CloudNotificationHandler, which shows the notification; a new token goes to the server.
 */
public class FcmListenerService extends FirebaseMessagingService {

    @Inject
    FcmTokenUtil fcmTokenUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        HipYardApplication.getInstance().getApplicationComponent().injectFcmListenerService(this);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        final CloudNotificationHandler handler = CloudNotificationHandler.getInstance();
        if (handler != null && !remoteMessage.getData().isEmpty()) {
            handler.handlePush(this, remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        fcmTokenUtil.onNewToken(token);
    }
}
