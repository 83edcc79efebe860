package com.gallarex.member.admin.presenter;

import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

/**
 * Each method sets one package-visible presenter field directly, with no null check.
 */
public abstract class MembershipListPresenter_MembersInjector {
  public static void injectApi(MembershipListPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventBus(MembershipListPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
