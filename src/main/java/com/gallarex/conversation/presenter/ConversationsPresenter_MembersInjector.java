package com.gallarex.conversation.presenter;

import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes each dependency straight into a presenter field, so those fields stay package-visible.
 */
public final class ConversationsPresenter_MembersInjector {
  public static void injectApi(ConversationsPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventBus(ConversationsPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectUserStore(ConversationsPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }
}
