/*
 * Static helpers that assign a GallaRexApi, an EventBus and a UsageTracker directly to a
 * CommentPostingService's fields; each writes exactly one field and returns nothing, so they can
 * run in any order.
 */
package com.gallarex.item.comment;

import com.gallarex.api.GallaRexApi;
import com.gallarex.reviewreminder.UsageTracker;

import org.greenrobot.eventbus.EventBus;

public abstract class CommentPostingService_MembersInjector {
  public static void injectApi(CommentPostingService instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventBus(CommentPostingService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectUsageTracker(CommentPostingService instance, UsageTracker usageTracker) {
    instance.usageTracker = usageTracker;
  }
}
