/*
 * Member injectors for MaxsoldSalesViewModel: each static method writes one dependency straight
 * into the matching field, with no null check and no required order between them.
 */
package com.gallarex.maxsold.viewmodel;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

public abstract class MaxsoldSalesViewModel_MembersInjector {
  public static void injectEventTracker(MaxsoldSalesViewModel instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectUserStore(MaxsoldSalesViewModel instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  /**
   * Stores the API client in the field named gallaRexApi.
   */
  public static void injectApi(MaxsoldSalesViewModel instance, GallaRexApi api) {
    instance.gallaRexApi = api;
  }
}
