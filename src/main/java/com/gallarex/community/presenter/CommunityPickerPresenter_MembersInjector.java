package com.gallarex.community.presenter;

import com.renlarex.hipyard.member.UserStore;

/**
 * Sets the presenter's package-visible field directly, with no null check.
 */
public abstract class CommunityPickerPresenter_MembersInjector {
  public static void injectUserStore(CommunityPickerPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }
}
