/*
 * Wraps the platform NotificationChannel constructor, passing the id, display name and importance
 * straight through unchanged.
 */
package app.notification.channel;

import android.app.NotificationChannel;

public abstract class NotificationChannels
{
    public static NotificationChannel createChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
