package com.gallarex.item.edit.presenter;

import com.gallarex.item.post.util.WillingToTravelUtils;

/**
 * Sets ItemSellingCommunityPresenter's one injected field, which must stay package-visible.
 */
public abstract class ItemSellingCommunityPresenter_MembersInjector {
  public static void injectWillingToTravelUtils(ItemSellingCommunityPresenter instance,
      WillingToTravelUtils willingToTravelUtils) {
    instance.willingToTravelUtils = willingToTravelUtils;
  }
}
