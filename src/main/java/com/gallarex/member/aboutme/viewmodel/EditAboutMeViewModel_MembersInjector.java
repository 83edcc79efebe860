/*
 * Sets EditAboutMeViewModel's two package-visible fields. Both must be set before the screen uses
 * it, because getAboutMe reads userStore and save calls api and then writes userStore.
 */
package com.gallarex.member.aboutme.viewmodel;

import com.gallarex.api.GallaRexApi;
import com.renlarex.hipyard.member.UserStore;

/** Assigns EditAboutMeViewModel's injected fields. */
public abstract class EditAboutMeViewModel_MembersInjector {

    public static void injectApi(EditAboutMeViewModel instance, GallaRexApi api) {
        instance.api = api;
    }

    public static void injectUserStore(EditAboutMeViewModel instance, UserStore userStore) {
        instance.userStore = userStore;
    }
}
