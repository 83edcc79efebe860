/*
 * Static helpers that write ChangeAvatarActivityPresenter's dependencies straight into its fields,
 * one field per method, so those fields must stay visible to this package; nothing is checked for
 * null.
 */
package com.gallarex.member.changeavatar.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import com.gallarex.analytics.EventTracker;
import com.gallarex.util.PermissionRequester;

/**
 * Abstract and all-static, it only holds these methods and is never made into an object.
 */
public abstract class ChangeAvatarActivityPresenter_MembersInjector {
  public static void injectSharedPreferences(ChangeAvatarActivityPresenter instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectEventTracker(ChangeAvatarActivityPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectPermissionRequester(ChangeAvatarActivityPresenter instance, PermissionRequester permissionRequester) {
    instance.permissionRequester = permissionRequester;
  }

  public static void injectActivity(ChangeAvatarActivityPresenter instance, Activity activity) {
    instance.activity = activity;
  }
}
