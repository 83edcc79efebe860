/*
 * Writes an EventTracker straight into a DealDetailActivity's eventTracker field, with no checks
 * or null handling.
 */
package com.gallarex.redflagdeals.dealdetail;

import com.gallarex.analytics.EventTracker;

public abstract class DealDetailActivity_MembersInjector {
  public static void injectEventTracker(DealDetailActivity instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
