/*
 * Static setters that write the identities tracker helper and the event tracker straight into a
 * LandingActivityPresenter's fields.
 */
package com.gallarex.onboarding.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.analytics.IdentitiesTrackerHelper;

public abstract class LandingActivityPresenter_MembersInjector {
  public static void injectIdentitiesTrackerHelper(LandingActivityPresenter instance, IdentitiesTrackerHelper identitiesTrackerHelper) {
    instance.identitiesTrackerHelper = identitiesTrackerHelper;
  }
  public static void injectEventTracker(LandingActivityPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }}
