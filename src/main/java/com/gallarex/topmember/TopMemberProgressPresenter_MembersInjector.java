/*
 * Static setters that fill TopMemberProgressPresenter's package-private api, buildContext and
 * userStore fields. injectApi and injectUserStore must run before attachView, since attachView
 * calls loadProgress at once; buildContext is needed only by openProgramRules.
 */
package com.gallarex.topmember;

import com.renlarex.hipyard.member.UserStore;
import com.gallarex.api.GallaRexApi;
import com.gallarex.config.BuildContext;

public abstract class TopMemberProgressPresenter_MembersInjector {
  public static void injectApi(TopMemberProgressPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

    public static void injectBuildContext(TopMemberProgressPresenter topMemberProgressPresenter, BuildContext buildContext) {
        topMemberProgressPresenter.buildContext = buildContext;
    }

    public static void injectUserStore(TopMemberProgressPresenter topMemberProgressPresenter, UserStore userStore) {
        topMemberProgressPresenter.userStore = userStore;
    }
}
