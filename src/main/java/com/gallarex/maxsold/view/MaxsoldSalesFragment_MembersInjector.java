/*
 * Writes the given event tracker into a MaxsoldSalesFragment's tracker field for member injection.
 */
package com.gallarex.maxsold.view;

import com.gallarex.analytics.EventTracker;

public abstract class MaxsoldSalesFragment_MembersInjector {
  public static void injectEventTracker(MaxsoldSalesFragment instance, EventTracker eventTracker) {
    instance.tracker = eventTracker;
  }
}
