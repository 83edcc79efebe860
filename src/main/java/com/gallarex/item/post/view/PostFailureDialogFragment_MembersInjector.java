package com.gallarex.item.post.view;

import com.gallarex.analytics.EventTracker;

/**
 * Sets the dialog's one injected field directly, so eventTracker must stay package-visible.
 */
public abstract class PostFailureDialogFragment_MembersInjector {
  public static void injectEventTracker(PostFailureDialogFragment instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
