package com.gallarex.community.presenter;

import com.gallarex.api.GallaRexApi;

/**
 * Sets the presenter's package-visible field directly, with no null check.
 */
public abstract class CommunityDetailsPresenter_MembersInjector {
  public static void injectApi(CommunityDetailsPresenter instance, GallaRexApi api) {
    instance.api = api;
  }
}
