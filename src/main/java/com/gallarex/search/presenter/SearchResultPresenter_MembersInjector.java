package com.gallarex.search.presenter;

import com.gallarex.api.GallaRexApi;

/**
 * Writes the api straight into SearchResultPresenter's field, so it must stay visible to this
 * package.
 */
public abstract class SearchResultPresenter_MembersInjector {

    public static void injectApi(SearchResultPresenter instance, GallaRexApi api) {
        instance.api = api;
    }
}
