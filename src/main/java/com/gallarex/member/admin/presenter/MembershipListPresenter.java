package com.gallarex.member.admin.presenter;

import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.member.admin.event.UpdateMembershipFailureEvent;
import com.gallarex.member.admin.event.UpdateMembershipSuccessEvent;
import com.gallarex.member.admin.view.MembershipListView;
import com.gallarex.model.Membership;
import com.renlarex.hipyard.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A community's memberships in one status, optionally narrowed by a search, and approving one.
 * An approval's outcome goes out on the bus, so every section reloads after it.
 */
public class MembershipListPresenter extends BasePresenter<MembershipListView> {

    GallaRexApi api;
    EventBus eventBus;

    public void loadMembers(String communityId, Membership.Status status, @Nullable String query) {
        view().showLoading(true);
        addDisposable(api.getMembersOfCommunity(communityId, query, status.name().toLowerCase(Locale.US), 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view().showLoading(false);
                    view().showMembers(response.getMemberships());
                }, throwable -> {
                    view().showLoading(false);
                    view().showError(R.string.admin_members_load_error);
                }));
    }

    /** Makes the membership active: a pending request is approved, a denied or revoked one restored. */
    public void approve(Membership membership) {
        view().showLoading(true);
        addDisposable(api.updateMembership(membership.getCommunityId(), membership.getUser().getId(),
                        Membership.Status.ACTIVE.name().toLowerCase(Locale.US), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> eventBus.post(new UpdateMembershipSuccessEvent()),
                        throwable -> eventBus.post(new UpdateMembershipFailureEvent())));
    }
}
