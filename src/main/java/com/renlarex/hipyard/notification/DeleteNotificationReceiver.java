package com.renlarex.hipyard.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renlarex.hipyard.messaging.CloudNotificationHandler;

/**
 * Told when the member swipes a notification away: the pushes it summed up are forgotten, so
 * the next notification doesn't count them again.
 */
public class DeleteNotificationReceiver extends BroadcastReceiver {

    static final String ACTION_DELETE = "com.renlarex.hipyard.notification.DELETE";
    static final String EXTRA_NOTIFICATION_ID = "notificationId";

    public static Intent createDeleteIntent(Context context, int notificationId) {
        final Intent intent = new Intent(context, DeleteNotificationReceiver.class);
        intent.setAction(ACTION_DELETE);
        // The id in the data keeps each notification's delete intent apart: PendingIntents that
        // differ only in extras replace one another.
        intent.setData(Uri.parse("hipyard://notification/" + notificationId));
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_DELETE.equals(intent.getAction())) {
            return;
        }
        final CloudNotificationHandler handler = CloudNotificationHandler.getInstance();
        if (handler != null) {
            handler.onNotificationDeleted(intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
        }
    }
}
