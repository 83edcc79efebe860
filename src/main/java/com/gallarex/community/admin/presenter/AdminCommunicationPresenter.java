package com.gallarex.community.admin.presenter;

import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.community.admin.view.AdminCommunicationView;
import com.gallarex.model.Community;
import com.gallarex.model.response.UserResponse;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * Finds who an admin message comes from: the community's default admin. A community without one,
 * or a failed lookup, leaves the message without a sender.
 */
public class AdminCommunicationPresenter extends BasePresenter<AdminCommunicationView> {

    GallaRexApi api;
    HipYardApplication application;

    /** community, when the caller has it, saves fetching it by communityId. */
    public void loadAdmin(String communityId, @Nullable Community community) {
        Single<Community> source = community != null ? Single.just(community) : api.getCommunity(communityId);
        addDisposable(source
                .filter(c -> c.getDefaultAdminId() > 0)
                .flatMapSingleElement(c -> api.getUser(String.valueOf(c.getDefaultAdminId()), false))
                .map(UserResponse::getUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(admin -> view().showAdmin(
                        application.getString(R.string.admin_communication_from, admin.getFullName()),
                        admin.getAvatarUrl(application.getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size))),
                        throwable -> Timber.w(throwable, "No admin found for community %s", communityId)));
    }
}
