/*
 * Static setters that write the user store, shared-preferences helper and event bus straight into
 * the handler's package-visible fields, with no null check; handlePush reads all three, so each
 * must be set before a push arrives.
 */
package com.renlarex.hipyard.messaging;

import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes each dependency straight into the handler's @Inject fields.
 */
public final class CloudNotificationHandler_MembersInjector {
  public static void injectUserStore(CloudNotificationHandler instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectSharedPrefsUtil(CloudNotificationHandler instance,
      SharedPrefsUtil sharedPrefsUtil) {
    instance.sharedPrefsUtil = sharedPrefsUtil;
  }

  /**
   * This bus is the one isShownOnScreen posts to and the one handed to each
   * DisplayNotificationJob.
   */
  public static void injectEventBus(CloudNotificationHandler instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
