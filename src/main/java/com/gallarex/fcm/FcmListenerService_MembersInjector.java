package com.gallarex.fcm;

/**
 * Writes the token helper straight into the service's @Inject field.
 */
public final class FcmListenerService_MembersInjector {
  public static void injectFcmTokenUtil(FcmListenerService instance, FcmTokenUtil fcmTokenUtil) {
    instance.fcmTokenUtil = fcmTokenUtil;
  }
}
