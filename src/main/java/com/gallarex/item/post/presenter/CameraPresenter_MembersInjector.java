package com.gallarex.item.post.presenter;

import com.gallarex.analytics.EventTracker;

/**
 * Sets CameraPresenter's one injected field, which must stay package-visible.
 */
public abstract class CameraPresenter_MembersInjector {
  public static void injectEventTracker(CameraPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
