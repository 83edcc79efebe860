/*
 * Wraps the platform NotificationChannelGroup constructor, passing the group id and display name
 * through unchanged.
 */
package app.notification.group;

import android.app.NotificationChannelGroup;

public abstract class NotificationChannelGroups
{
    public static NotificationChannelGroup createChannelGroup(String groupId, CharSequence name) {
        return new NotificationChannelGroup(groupId, name);
    }
}
