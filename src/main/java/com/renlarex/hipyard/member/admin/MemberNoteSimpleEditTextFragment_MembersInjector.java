package com.renlarex.hipyard.member.admin;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets the fragment's package-visible field directly, with no null check.
 */
public abstract class MemberNoteSimpleEditTextFragment_MembersInjector {
  public static void injectEventBus(MemberNoteSimpleEditTextFragment instance, EventBus eventBus) {
    instance.bus = eventBus;
  }
}
