/*
 * Static setters that write injected objects directly into BaseActivity's fields, one method per
 * field. Each method only assigns, with no null check. The fields must be reachable from this
 * package, and the order of the calls does not matter.
 */
package com.gallarex.view;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.authentication.gatekeeper.GatekeeperUtils;
import com.gallarex.config.BuildContext;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity_MembersInjector {

  public static void injectUserStore(BaseActivity instance, UserStore userStore) {
    instance.mUserStore = userStore;
  }

  public static void injectGatekeeperUtils(BaseActivity instance,
      GatekeeperUtils gatekeeperUtils) {
    instance.mGatekeeperUtils = gatekeeperUtils;
  }

  public static void injectEventBus(BaseActivity instance, EventBus eventBus) {
    instance.mEventBus = eventBus;
  }

  public static void injectBuildContext(BaseActivity instance, BuildContext buildContext) {
    instance.mBuildContext = buildContext;
  }
}
