package com.gallarex.conversation;

import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes the dependencies straight into the service's fields, so those stay package-visible.
 */
public final class MessagePostingService_MembersInjector {
  public static void injectApi(MessagePostingService instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventBus(MessagePostingService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
