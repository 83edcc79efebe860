package com.gallarex.community.admin.presenter;

import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.HipYardApplication;

/**
 * Each method sets one package-visible presenter field directly, with no null check.
 */
public abstract class AdminCommunicationPresenter_MembersInjector {
  public static void injectApi(AdminCommunicationPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectApplication(AdminCommunicationPresenter instance, HipYardApplication application) {
    instance.application = application;
  }
}
