package com.gallarex.item.post.view;

import com.renlarex.hipyard.member.UserStore;

/**
 * Sets PostItemsActivity's own userStore field; the BaseActivity fields have their own injector.
 */
public abstract class PostItemsActivity_MembersInjector {
  public static void injectUserStore(PostItemsActivity instance, UserStore userStore) {
    instance.userStore = userStore;
  }
}
