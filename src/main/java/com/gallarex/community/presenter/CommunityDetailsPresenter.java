/*
 * Fetches a community by id through the API and passes it to the view, showing progress during the
 * request and an error string on failure.
 */
package com.gallarex.community.presenter;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.community.view.CommunityDetailsView;
import com.renlarex.hipyard.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads the community a details screen shows.
 */
public class CommunityDetailsPresenter extends BasePresenter<CommunityDetailsView> {

    /**
     * This is null until CommunityDetailsPresenter_MembersInjector.injectApi sets it.
     */
    GallaRexApi api;

    public void loadCommunity(String communityId) {
        view().showProgress();
        // observeOn moves both callbacks onto the Android main thread, so the view calls that
        // follow happen there.
        addDisposable(api.getCommunity(communityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(community -> {
                    view().hideProgress();
                    view().showCommunity(community);
                }, throwable -> {
                    view().hideProgress();
                    view().showError(R.string.community_details_load_error);
                }));
    }
}
