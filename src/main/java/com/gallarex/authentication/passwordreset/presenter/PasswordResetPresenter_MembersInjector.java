package com.gallarex.authentication.passwordreset.presenter;

import com.gallarex.api.GallaRexApi;

/**
 * Field injection helper. It sets the package-visible presenter field directly, with no null
 * check.
 */
public abstract class PasswordResetPresenter_MembersInjector {
  public static void injectApi(PasswordResetPresenter instance, GallaRexApi api) {
    instance.api = api;
  }
}
