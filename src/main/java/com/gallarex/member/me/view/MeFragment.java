/*
 * The Me tab's screen: a profile header fragment on top and option rows that each open another
 * screen. Views are bound with ButterKnife in onCreateView and unbound in onDestroyView; a
 * MePresenter is created, injected and attached in onViewCreated and calls back through showUser
 * and refreshProfileHeader. The presenter decides whether the admin row shows and supplies the
 * current community and user id that the admin and my stuff rows need. The following, friends and
 * my stuff rows report their use to the presenter before opening.
 */
package com.gallarex.member.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gallarex.community.manage.view.ManageCommunitiesFragment;
import com.gallarex.member.admin.view.AdminActivity;
import com.gallarex.member.following.view.FollowingActivity;
import com.gallarex.member.me.presenter.MePresenter;
import com.gallarex.model.Community;
import com.gallarex.model.User;
import com.gallarex.myfriends.MyFriendsActivity;
import com.gallarex.profile.view.UserProfileHeaderFragment;
import com.gallarex.profile.view.UserStuffActivity;
import com.gallarex.settings.view.SettingsActivity;
import com.gallarex.subscriptions.MySubscriptionsActivity;
import com.gallarex.topmember.view.TopMemberProgressActivity;
import com.gallarex.transaction.grouplist.view.TransactionsActivity;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.SingleFragmentActivity;
import com.renlarex.hipyard.settings.HelpActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The Me tab: the signed-in user's profile header over rows that open their screens: admin (for
 * admins and moderators), transactions, following, subscriptions, friends, my stuff, manage
 * communities, top member, settings and help.
 */
public class MeFragment extends Fragment implements MeView {

    /**
     * Tag of the header fragment, used to find an existing one so a restored fragment manager does
     * not get a second header.
     */
    private static final String TAG_HEADER = "MeProfileHeader";

    /**
     * Filled by ButterKnife.bind in onCreateView; showUser toggles mOptionAdmin.
     */
    MeOptionView mOptionAdmin;
    MeOptionView mOptionTransactions;
    MeOptionView mOptionFollowing;
    MeOptionView mOptionMySubscriptions;
    MeOptionView mOptionFriends;

    private Unbinder unbinder;
    private MePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a configuration change the child manager restores the header itself, so a new one
        // is added only when none is found.
        if (getChildFragmentManager().findFragmentByTag(TAG_HEADER) == null) {
            addProfileHeader();
        }
        presenter = new MePresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectMePresenter(presenter);
        // attachView calls showUser at once with the stored user, so the rows must already be
        // bound; a second call follows when the server's copy of the user arrives.
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void onDestroyView() {
        // The presenter is released with the view; a new one is made in onViewCreated if the view
        // is created again.
        presenter.onDestroy();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void showUser(@NonNull User user, boolean canAdminister) {
        // Only the admin row depends on the user: it shows when canAdminister is true, which
        // MePresenter sets for an admin or moderator of the current community.
        mOptionAdmin.setVisibility(canAdminister ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshProfileHeader() {
        // Swaps in a new header instance rather than updating the old one; MePresenter calls this
        // when the avatar was changed or removed.
        addProfileHeader();
    }

    /** The signed-in user's header: a header without a user id shows them. */
    private void addProfileHeader() {
        // replace under the same tag leaves at most one header in the container; null arguments
        // make it the signed-in user's header.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_profile_header, UserProfileHeaderFragment.newInstance(null, null), TAG_HEADER)
                .commit();
    }

    void onClickAdmin() {
        Community community = presenter.getCurrentCommunity();
        // With no current community the tap does nothing; otherwise the admin screen opens at its
        // pending section for that community.
        if (community != null) {
            startActivity(AdminActivity.createSectionIntent(requireContext(), community.getId(),
                    AdminActivity.MemberAdminSection.PENDING));
        }
    }

    void onClickTransactions() {
        startActivity(TransactionsActivity.createIntent(requireContext()));
    }

    void onClickFollowing() {
        presenter.onFollowingClicked();
        startActivity(FollowingActivity.createIntent(requireContext()));
    }

    void onClickMySubscriptions() {
        startActivity(new Intent(requireContext(), MySubscriptionsActivity.class));
    }

    void onClickFriends() {
        presenter.onFriendsClicked();
        startActivity(MyFriendsActivity.createIntent(requireContext()));
    }

    void onClickMyStuff() {
        presenter.onMyStuffClicked();
        // The stuff screen opens for the signed-in user's id, which the presenter reads from the
        // user store.
        startActivity(UserStuffActivity.createIntent(requireContext(), presenter.getUserId()));
    }

    void onClickManageCommunities() {
        // Manage communities opens as a fragment inside a generic single-fragment host activity.
        startActivity(SingleFragmentActivity.createFragmentIntent(requireContext(), ManageCommunitiesFragment.class));
    }

    void onClickTopMember() {
        startActivity(TopMemberProgressActivity.createProgressIntent(requireContext()));
    }

    void onClickSettings() {
        startActivity(new Intent(requireContext(), SettingsActivity.class));
    }

    void onClickHelp() {
        startActivity(HelpActivity.newIntent(requireContext()));
    }
}
