package com.gallarex.community.presenter;

import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.member.UserStore;

/**
 * Each method sets one package-visible presenter field directly, with no null check.
 */
public abstract class CommunitySettingsPresenter_MembersInjector {
  public static void injectApi(CommunitySettingsPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectUserStore(CommunitySettingsPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }
}
