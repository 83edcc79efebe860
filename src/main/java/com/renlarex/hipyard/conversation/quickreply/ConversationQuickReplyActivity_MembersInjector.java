package com.renlarex.hipyard.conversation.quickreply;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes the bus straight into the activity's @Inject field.
 */
public final class ConversationQuickReplyActivity_MembersInjector {
  public static void injectEventBus(ConversationQuickReplyActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
