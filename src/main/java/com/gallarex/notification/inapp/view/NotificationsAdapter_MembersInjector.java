/*
 * Stores the given PrettyTime in a NotificationsAdapter's prettyTime field, replacing any earlier
 * value.
 */
package com.gallarex.notification.inapp.view;

import org.ocpsoft.prettytime.PrettyTime;

public final class NotificationsAdapter_MembersInjector {
  public static void injectPrettyTime(NotificationsAdapter instance, PrettyTime prettyTime) {
    instance.prettyTime = prettyTime;
  }
}
