package com.gallarex.member.admin.presenter;

import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.member.admin.event.UpdateMembershipFailureEvent;
import com.gallarex.member.admin.event.UpdateMembershipSuccessEvent;
import com.gallarex.member.admin.view.MembershipDenialComposerView;
import com.gallarex.model.Membership;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Sends an admin's denial or revocation of one membership with its reason. The outcome goes out
 * on the bus as UpdateMembershipSuccessEvent or UpdateMembershipFailureEvent, so the member lists
 * hear it too; the request isn't tied to the screen and finishes if it closes.
 */
public class MembershipDenialComposerPresenter extends BasePresenter<MembershipDenialComposerView> {

    GallaRexApi api;
    UserStore userStore;
    EventBus eventBus;

    private final Membership membership;

    public MembershipDenialComposerPresenter(Membership membership) {
        this.membership = membership;
        initialized = true;
    }

    /** An admin can't deny or revoke their own membership; that fails at once. */
    public void updateMembershipStatus(String reason, Membership.Status status) {
        if (membership.getUser() == null || userStore.isCurrentUser(membership.getUser().getId())) {
            eventBus.post(new UpdateMembershipFailureEvent());
            return;
        }
        api.updateMembership(membership.getCommunityId(), membership.getUser().getId(),
                        status.name().toLowerCase(Locale.US), reason)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getView().showStatusUpdateSuccess();
                    }
                    eventBus.post(new UpdateMembershipSuccessEvent());
                }, throwable -> eventBus.post(new UpdateMembershipFailureEvent()));
    }
}
