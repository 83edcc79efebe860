/*
 * Static setters that write each dependency straight into ImagePickerPresenter's package-visible
 * fields. attachView uses eventTracker, and onCameraClicked reads sharedPreferences, so these must
 * be set before the view attaches.
 */
package com.gallarex.item.post.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import com.gallarex.analytics.EventTracker;
import com.gallarex.util.PermissionRequester;

/**
 * Sets ImagePickerPresenter's package-visible fields, one per method.
 */
public abstract class ImagePickerPresenter_MembersInjector {
  /**
   * Holds the KEY_CAMERA_ID entry that onCameraIdChanged writes and onCameraClicked reads.
   */
  public static void injectSharedPreferences(ImagePickerPresenter instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectEventTracker(ImagePickerPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectPermissionRequester(ImagePickerPresenter instance,
      PermissionRequester permissionRequester) {
    // onCameraPermissionResult asks this whether the camera permission was granted.
    instance.permissionRequester = permissionRequester;
  }

  public static void injectActivity(ImagePickerPresenter instance, Activity activity) {
    instance.activity = activity;
  }
}
