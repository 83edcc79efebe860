/*
 * Stores the given PrettyTime in a DiscussionAdapter's prettyTime field, replacing any earlier
 * value.
 */
package com.gallarex.discussion.view;

import org.ocpsoft.prettytime.PrettyTime;

public final class DiscussionAdapter_MembersInjector {
  public static void injectPrettyTime(DiscussionAdapter instance, PrettyTime prettyTime) {
    instance.prettyTime = prettyTime;
  }
}
