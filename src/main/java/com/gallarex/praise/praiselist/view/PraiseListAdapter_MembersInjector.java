/*
 * Stores the given PrettyTime in a PraiseListAdapter's prettyTime field, replacing any earlier
 * value.
 */
package com.gallarex.praise.praiselist.view;

import org.ocpsoft.prettytime.PrettyTime;

public final class PraiseListAdapter_MembersInjector {
  public static void injectPrettyTime(PraiseListAdapter instance, PrettyTime prettyTime) {
    instance.prettyTime = prettyTime;
  }
}
