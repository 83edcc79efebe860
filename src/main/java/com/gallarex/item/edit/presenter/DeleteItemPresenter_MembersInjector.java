/*
 * Each static method assigns one dependency straight into a package-visible field of
 * DeleteItemPresenter, so those fields must not become private.
 */
package com.gallarex.item.edit.presenter;

import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets DeleteItemPresenter's package-visible fields, one per method.
 */
public abstract class DeleteItemPresenter_MembersInjector {
  public static void injectApi(DeleteItemPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectEventBus(DeleteItemPresenter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
