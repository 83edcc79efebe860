package com.gallarex.community.selection.presenter;

import com.renlarex.hipyard.member.UserStore;

/**
 * Sets the presenter's package-visible field directly, with no null check.
 */
public abstract class CommunitySelectionActivityPresenter_MembersInjector {
  public static void injectUserStore(CommunitySelectionActivityPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }
}
