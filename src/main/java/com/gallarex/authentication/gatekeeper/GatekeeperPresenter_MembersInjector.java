package com.gallarex.authentication.gatekeeper;

/**
 * Field injection helper. It sets the package-visible presenter field directly, with no null
 * check.
 */
public abstract class GatekeeperPresenter_MembersInjector {
  public static void injectGatekeeperUtils(GatekeeperPresenter instance, GatekeeperUtils gatekeeperUtils) {
    instance.gatekeeperUtils = gatekeeperUtils;
  }
}
