package com.gallarex.member.changeavatar.service;

import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Field injection helpers. Each sets one package-visible service field directly, with no null
 * check.
 */
public abstract class AvatarPostingService_MembersInjector {
  public static void injectApi(AvatarPostingService instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectUserStore(AvatarPostingService instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectEventBus(AvatarPostingService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
