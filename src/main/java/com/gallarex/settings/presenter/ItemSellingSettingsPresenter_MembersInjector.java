/*
 * Sets each dependency of the item-selling settings presenter by assigning its package-private
 * field directly. All three must be assigned before bindView runs, because bindView reads
 * userStore straight away.
 */
package com.gallarex.settings.presenter;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;
import com.gallarex.item.post.util.WillingToTravelUtils;

public abstract class ItemSellingSettingsPresenter_MembersInjector {

    public static void injectApi(ItemSellingSettingsPresenter instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectUserStore(ItemSellingSettingsPresenter instance, UserStore userStore) {
        instance.userStore = userStore;
    }

    public static void injectWillingToTravelUtils(ItemSellingSettingsPresenter instance, WillingToTravelUtils willingToTravelUtils) {
        instance.willingToTravelUtils = willingToTravelUtils;
    }
}
