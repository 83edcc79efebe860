/*
 * Assigns dependencies to a ConversationPresenter one field at a time. Each static method takes
 * the target presenter and one value, and writes that value to the matching field with no checks,
 * so a null argument leaves that field null.
 */
package com.gallarex.conversation.presenter;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.authentication.util.LogoutHelper;
import com.gallarex.conversation.SpamDetectionService;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes each dependency straight into a presenter field, so those fields stay package-visible.
 */
public final class ConversationPresenter_MembersInjector {
  /**
   * A later call replaces the api set by an earlier one; only the last value written stays. The
   * other setters behave the same way.
   */
  public static void injectApi(ConversationPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectUserStore(ConversationPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectEventTracker(ConversationPresenter instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectEventBus(ConversationPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectSpamDetectionService(ConversationPresenter instance,
      SpamDetectionService spamDetectionService) {
    instance.spamDetectionService = spamDetectionService;
  }

  public static void injectLogoutHelper(ConversationPresenter instance, LogoutHelper logoutHelper) {
    instance.logoutHelper = logoutHelper;
  }
}
