package com.renlarex.hipyard.community;

import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Field injection helpers, shared by every subclass of CommunitiesFragment. Each sets one
 * package-visible field directly, with no null check.
 */
public abstract class CommunitiesFragment_MembersInjector {
  public static void injectUserStore(CommunitiesFragment instance, UserStore userStore) {
    instance.userSession = userStore;
  }

  public static void injectEventBus(CommunitiesFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
