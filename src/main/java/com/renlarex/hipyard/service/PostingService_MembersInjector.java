/*
 * Static setters, one per dependency, each storing the given object in PostingService's
 * package-private field; the API and tracker fields must be set before the service handles work,
 * since its jobs use them without null checks.
 */
package com.renlarex.hipyard.service;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.reviewreminder.UsageTracker;
import com.gallarex.util.SharedPrefsUtil;

public abstract class PostingService_MembersInjector {
  public static void injectApi(PostingService instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectUsageTracker(PostingService instance, UsageTracker usageTracker) {
    instance.usageTracker = usageTracker;
  }

  public static void injectSharedPrefsUtil(PostingService instance,
      SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }

  public static void injectEventTracker(PostingService instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
