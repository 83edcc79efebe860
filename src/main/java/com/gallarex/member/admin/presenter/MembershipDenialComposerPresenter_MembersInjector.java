/*
 * Fills MembershipDenialComposerPresenter's three injected fields. All three must be in place
 * before updateMembershipStatus runs: it checks userStore to stop a self-denial, sends the change
 * through api and posts either outcome on eventBus.
 */
package com.gallarex.member.admin.presenter;

import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Each method sets one package-visible presenter field directly, with no null check.
 */
public abstract class MembershipDenialComposerPresenter_MembersInjector {
  public static void injectApi(MembershipDenialComposerPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectUserStore(MembershipDenialComposerPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectEventBus(MembershipDenialComposerPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
