package com.gallarex.item.post.presenter;

import com.gallarex.item.post.util.WillingToTravelUtils;

/**
 * Sets WillingToTravelPresenter's one injected field, which must stay package-visible.
 */
public abstract class WillingToTravelPresenter_MembersInjector {
  public static void injectWillingToTravelUtils(WillingToTravelPresenter instance,
      WillingToTravelUtils willingToTravelUtils) {
    instance.willingToTravelUtils = willingToTravelUtils;
  }
}
