/*
 * Registers the app's notification channels on Android 8.0 (API 26) and later. It walks every
 * NotificationTypes value and creates one channel for each distinct non-null channel id. The
 * channel's name and description come from NotificationChannelResources; when the name is empty, a
 * name is built from the enum constant. The member's sound setting is read during initialize, so
 * it only affects channels created in that call.
 */
package com.gallarex.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.gallarex.model.internal.NotificationChannelResources;
import com.gallarex.model.internal.NotificationTypes;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.HipYardApplication;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.notification.channel.NotificationChannels;

/**
 * Sets up the notification channels the app posts to: one for each push kind
 * (NotificationTypes), named as NotificationChannelResources says. Sound follows the member's
 * notification-sound setting.
 */
public class NotificationUtil {

    private final HipYardApplication application;
    private final SharedPrefsUtil sharedPrefsUtil;

    public NotificationUtil(HipYardApplication application, SharedPrefsUtil sharedPrefsUtil) {
        this.application = application;
        this.sharedPrefsUtil = sharedPrefsUtil;
    }

    public void initialize() {
        // Notification channels exist only from API 26, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        final NotificationManager manager =
                (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        final Set<String> created = new HashSet<>();
        final NotificationChannelResources resources = new NotificationChannelResources();
        for (NotificationTypes type : NotificationTypes.values()) {
            final String channelId = type.getChannelId();
            // Set.add returns false for an id already seen, so when several types share a channel,
            // the first type in enum order sets its name and description.
            if (channelId == null || !created.add(channelId)) {
                continue;
            }
            final NotificationChannel channel = NotificationChannels.createChannel(channelId,
                    channelName(resources, type), NotificationManager.IMPORTANCE_DEFAULT);
            final String description = resources.getDescription(type.getValue());
            if (!description.isEmpty()) {
                channel.setDescription(description);
            }
            // When sound is off, clearing the channel's sound makes it post silently.
            if (!sharedPrefsUtil.isNotificationSoundEnabled()) {
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Falls back to the constant's name in sentence case when no name resource exists.
     */
    private static String channelName(NotificationChannelResources resources, NotificationTypes type) {
        final String name = resources.getName(type.getValue());
        if (!name.isEmpty()) {
            return name;
        }
        // For example, SOME_KIND becomes "some kind" and then "Some kind". An enum constant's name
        // is never empty, so charAt(0) always has a character to read.
        final String words = type.name().replace('_', ' ').toLowerCase(Locale.US);
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
