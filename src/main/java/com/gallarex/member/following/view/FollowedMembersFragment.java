/*
 * Lists the members the signed-in user follows, loading pages as the list scrolls, opening a
 * profile on tap and asking before unfollowing on a long press. After the views and PeopleAdapter
 * are set up, onViewCreated creates, injects and attaches a FollowedMembersPresenter, then binds
 * Paginate to the list with the presenter as its callbacks. The presenter answers through
 * setLoading, showMembers and showError, and PeopleAdapter reports taps through the Callbacks
 * methods.
 */
package com.gallarex.member.following.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gallarex.member.following.presenter.FollowedMembersPresenter;
import com.gallarex.model.User;
import com.gallarex.profile.view.PeopleAdapter;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.paginate.Paginate;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

import java.util.List;

/**
 * The members the signed-in user follows. A tap opens a member's profile; a long press offers to
 * stop following them.
 */
public class FollowedMembersFragment extends Fragment implements FollowedMembersView, PeopleAdapter.Callbacks {

    private FollowedMembersPresenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyView;
    /**
     * Given this fragment as its callbacks, so row taps arrive at onPersonClicked and
     * onPersonLongClicked.
     */
    private PeopleAdapter adapter;
    private Paginate paginate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_following_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.following_swipe);
        emptyView = view.findViewById(R.id.following_empty);
        emptyView.setText(R.string.following_no_members);
        RecyclerView list = view.findViewById(R.id.following_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new PeopleAdapter(this);
        list.setAdapter(adapter);

        presenter = new FollowedMembersPresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectFollowedMembersPresenter(presenter);
        // refresh resets paging instead of just fetching again, so scrolling loads pages again
        // after an error had stopped it.
        swipeRefreshLayout.setOnRefreshListener(presenter::refresh);
        // Attached before Paginate is built, so the presenter has its view before any page is
        // asked for; the next page is asked for when the end of the list is within 4 items, and
        // addLoadingListItem(false) adds no loading row, leaving the swipe spinner as the only
        // progress shown.
        presenter.attachView(savedInstanceState, this);
        // Paginate asks for the first page once the list is laid out.
        paginate = Paginate.with(list, presenter).setLoadingTriggerThreshold(4).addLoadingListItem(false).build();
    }

    @Override
    public void onDestroyView() {
        // Paginate is unbound before the presenter is released, so scrolling cannot call
        // onLoadMore afterwards.
        paginate.unbind();
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void setLoading(boolean loading) {
        swipeRefreshLayout.setRefreshing(loading);
    }

    @Override
    public void showMembers(@NonNull List<User> members) {
        adapter.setPeople(members);
        // The empty state shows only for an empty list, including after the last member is
        // unfollowed.
        emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(int messageRes) {
        BaseActivity.showErrorSnackbar(getView(), getString(messageRes), Snackbar.LENGTH_LONG);
    }

    @Override
    public void onPersonClicked(@NonNull User user) {
        // Only the user id is passed to the profile screen.
        startActivity(UserProfileActivity.createIntent(requireContext(), user.getId()));
    }

    @Override
    public boolean onPersonLongClicked(@NonNull User user) {
        // The message names the member by full name; only the positive button unfollows, and
        // cancel just closes the dialog.
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.following_unfollow_member_confirmation, user.getFullName()))
                .setPositiveButton(R.string.following_unfollow, (dialog, which) -> presenter.unfollowMember(user))
                .setNegativeButton(R.string.button_cancel, null)
                .show();
        // Every long press is reported as handled.
        return true;
    }
}
