/*
 * Static setters that write PostDiscussionPresenter's api, userStore and application fields;
 * attachView reads userStore and application, so they must run before the view is attached.
 */
package com.gallarex.discussion.presenter;

import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;

/**
 * One static setter per injected PostDiscussionPresenter field; each overwrites the field directly.
 */
public abstract class PostDiscussionPresenter_MembersInjector {
  public static void injectApi(PostDiscussionPresenter instance, GallaRexApi api) {
    instance.api = api;
  }

  public static void injectUserStore(PostDiscussionPresenter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectApplication(PostDiscussionPresenter instance, HipYardApplication application) {
    instance.application = application;
  }
}
