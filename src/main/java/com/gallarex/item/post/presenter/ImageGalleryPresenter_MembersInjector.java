/*
 * Static setters, one per dependency, that write straight into ImageGalleryPresenter's
 * package-visible fields. They must run before the view attaches, because attachView leads to
 * loadImages, which reads application, and onPermissionResult reads permissionRequester.
 */
package com.gallarex.item.post.presenter;

import com.renlarex.hipyard.HipYardApplication;
import com.gallarex.analytics.EventTracker;
import com.gallarex.util.PermissionRequester;
import com.gallarex.util.SharedPrefsUtil;

/**
 * Sets ImageGalleryPresenter's package-visible fields, one per method.
 */
public abstract class ImageGalleryPresenter_MembersInjector {
  public static void injectEventTracker(ImageGalleryPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectApplication(ImageGalleryPresenter instance, HipYardApplication application) {
    // loadImages takes its ContentResolver from this application.
    instance.application = application;
  }

  public static void injectPermissionRequester(ImageGalleryPresenter instance,
      PermissionRequester permissionRequester) {
    instance.permissionRequester = permissionRequester;
  }

  public static void injectSharedPrefsUtil(ImageGalleryPresenter instance, SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }
}
