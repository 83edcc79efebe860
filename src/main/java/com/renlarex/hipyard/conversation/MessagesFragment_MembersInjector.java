/*
 * Writes the userStore and eventBus fields of a MessagesFragment directly, one field per method,
 * so the two calls are independent of each other's order.
 */
package com.renlarex.hipyard.conversation;

import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes the dependencies straight into the fragment's @Inject fields.
 */
public final class MessagesFragment_MembersInjector {
  public static void injectUserStore(MessagesFragment instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectEventBus(MessagesFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
