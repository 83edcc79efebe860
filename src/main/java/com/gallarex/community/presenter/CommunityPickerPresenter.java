/*
 * Builds the picker list from the stored user's memberships and reacts to taps on a row or on its
 * info action. loadCommunities copies and sorts the memberships, then marks the one whose id
 * matches the store's current community. onCommunitySelected rebuilds a Community from the picked
 * row and the user's membership, and lets MembershipValidator choose between switching and
 * reporting. All state is read from UserStore at call time; the presenter keeps none of its own.
 */
package com.gallarex.community.presenter;

import com.gallarex.arch.BasePresenter;
import com.gallarex.community.view.CommunityPickerDialogFragment.PickerCommunity;
import com.gallarex.community.view.CommunityPickerView;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.MembershipValidator;
import com.renlarex.hipyard.member.UserStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The community picker: the user's communities in name order with the current one marked.
 * Picking a community the user may open switches to it (the switch is announced with a
 * SwitchCommunityEvent); picking one whose membership is pending, denied or revoked reports the
 * membership instead.
 */
public class CommunityPickerPresenter extends BasePresenter<CommunityPickerView> {

    /**
     * This is the source of both the current community and the user, and it is injected by
     * CommunityPickerPresenter_MembersInjector before any method runs.
     */
    UserStore userStore;

    public void loadCommunities() {
        Community current = userStore.getCurrentCommunity();
        List<PickerCommunity> communities = new ArrayList<>();
        for (Membership membership : sortedMemberships()) {
            // The current flag compares ids, so with no current community every row is unmarked.
            communities.add(new PickerCommunity(membership.getCommunityId(), membership.getCommunity(),
                    membership.getStatus(), current != null && membership.getCommunityId().equals(current.getId())));
        }
        view().showCommunities(communities);
    }

    public void onCommunitySelected(PickerCommunity selected) {
        Community current = userStore.getCurrentCommunity();
        // Picking the community that is already current does nothing: there is no switch and no
        // toast.
        if (current != null && current.getId().equals(selected.getId())) {
            return;
        }
        User user = userStore.getUser();
        Membership membership = user.findUserMembership(selected.getId());
        // MembershipValidator sees a fresh Community holding only the id, the name and the
        // membership, and that membership is null when the user has none for the id.
        Community community = new Community(selected.getId());
        community.setName(selected.getName());
        community.setMembership(membership);
        if (MembershipValidator.isValid(user, community)) {
            HipYardApplication app = HipYardApplication.getInstance();
            app.switchCommunity(selected.getId());
            view().showToast(app.getString(R.string.community_picker_switching, selected.getName()));
        } else {
            // The membership handed to the view here may be null.
            view().onMembershipChanged(membership, selected.getId(), selected.getName());
        }
    }

    /** What the user's membership in the community is, as a message; a problem as an error. */
    public void onCommunityInfoClicked(String communityId) {
        Membership membership = userStore.getUser().findUserMembership(communityId);
        // When the user has no membership for the id, no message is shown at all.
        if (membership == null) {
            return;
        }
        HipYardApplication app = HipYardApplication.getInstance();
        Membership.Status status = membership.getStatus();
        if (status == Membership.Status.ACTIVE) {
            view().showMessage(app.getString(R.string.community_picker_info_member, membership.getCommunity()));
        } else {
            // Any status other than ACTIVE, PENDING or DENIED falls through to the revoked
            // message.
            int message = status == Membership.Status.PENDING ? R.string.communities_membership_pending_message
                    : status == Membership.Status.DENIED ? R.string.communities_membership_denied_message
                    : R.string.communities_membership_revoked_message;
            view().showErrorMessage(app.getString(message));
        }
    }

    private List<Membership> sortedMemberships() {
        // The memberships are copied into a new list, so sorting never reorders the list the user
        // object returns.
        List<Membership> memberships = new ArrayList<>(userStore.getUser().getMembershipList());
        // String.valueOf turns a null getCommunity value into the text "null", so the comparator
        // never throws on it; case is ignored, so "apple" sorts before "Banana".
        memberships.sort((left, right) -> String.valueOf(left.getCommunity()).compareToIgnoreCase(String.valueOf(right.getCommunity())));
        return memberships;
    }
}
