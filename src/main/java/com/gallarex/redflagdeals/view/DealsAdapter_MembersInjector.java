/*
 * Stores the given PrettyTime in a DealsAdapter's prettyTime field, replacing any earlier value.
 */
package com.gallarex.redflagdeals.view;

import org.ocpsoft.prettytime.PrettyTime;

public final class DealsAdapter_MembersInjector {
  public static void injectPrettyTime(DealsAdapter instance, PrettyTime prettyTime) {
    instance.prettyTime = prettyTime;
  }
}
