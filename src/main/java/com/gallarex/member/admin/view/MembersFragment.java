/*
 * Each admin tab is one instance, built with a community id and a section name in its arguments.
 * The presenter is attached from onViewCreated to onDestroyView. reload asks it for members only
 * while it is attached, so an event that arrives while the page has no view changes nothing except
 * the stored query. Results come back through the MembershipListView methods, which fill the
 * adapter, toggle the spinner and show snackbars. The row dialog's actions either call the
 * presenter's approve directly or open the denial composer or the note editor.
 */
package com.gallarex.member.admin.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gallarex.member.admin.event.UpdateMembershipFailureEvent;
import com.gallarex.member.admin.event.UpdateMembershipNoteEvent;
import com.gallarex.member.admin.event.UpdateMembershipSuccessEvent;
import com.gallarex.member.admin.presenter.MembershipListPresenter;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.SingleFragmentActivity;
import com.renlarex.hipyard.member.admin.MemberNoteSimpleEditTextFragment;
import com.renlarex.hipyard.member.admin.MembershipDenialComposerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The memberships of a community in one status. Tapping a member offers what fits the status:
 * approve or deny a request, note on or revoke a member, restore a denied or revoked one. The
 * list reloads whenever a membership or a note changed, or the search did. It stays on the bus
 * while it exists, so it hears the outcome of the composers opened on top of it.
 */
public class MembersFragment extends Fragment implements MembershipListView {

    /**
     * The section is stored by its enum name and read back with valueOf in section().
     */
    private static final String ARG_COMMUNITY_ID = "community_id";
    private static final String ARG_SECTION = "section";

    private MembershipListPresenter presenter;
    private EventBus eventBus;
    /**
     * Created with the fragment rather than with the view, so it outlives onDestroyView and each
     * new RecyclerView is given the same adapter.
     */
    private final MembersAdapter adapter = new MembersAdapter();
    private View progress;
    private TextView emptyView;
    /**
     * null means no filter. It lives only in this instance, not in saved state, so a restored
     * fragment starts unfiltered.
     */
    private String query;

    public static MembersFragment newInstance(String communityId, AdminActivity.MemberAdminSection section) {
        Bundle args = new Bundle();
        args.putString(ARG_COMMUNITY_ID, communityId);
        args.putString(ARG_SECTION, section.name());
        MembersFragment fragment = new MembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MembershipListPresenter();
        // The component sets the presenter's api and eventBus here, before loadMembers or approve
        // can run.
        HipYardApplication.getInstance().getApplicationComponent().injectMembershipListPresenter(presenter);
        eventBus = HipYardApplication.getInstance().getApplicationComponent().getEventBus();
        // Registering here rather than with the view means a page whose view the pager destroyed
        // still hears search changes and keeps query current.
        eventBus.register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_members, container, false);
        RecyclerView list = root.findViewById(R.id.members_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        progress = root.findViewById(R.id.members_progress);
        emptyView = root.findViewById(R.id.members_empty);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before reload, because reload skips the request while the view is detached.
        presenter.attachView(savedInstanceState, this);
        reload();
    }

    @Override
    public void onDestroyView() {
        // Detached first, so that events arriving before a new view exists trigger no load into
        // views that are gone.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    private AdminActivity.MemberAdminSection section() {
        return AdminActivity.MemberAdminSection.valueOf(requireArguments().getString(ARG_SECTION));
    }

    private void reload() {
        if (presenter.isViewAttached()) {
            // Example: on the PENDING tab with "ann" typed, this calls loadMembers(id,
            // Status.PENDING, "ann"). After the box is cleared, query is null and all pending
            // memberships load.
            presenter.loadMembers(requireArguments().getString(ARG_COMMUNITY_ID), section().status, query);
        }
    }

    @Override
    public void showMembers(List<Membership> memberships) {
        adapter.setMemberships(memberships);
        // Decided from the adapter's count after the copy, so a null list from the server also
        // shows the empty message.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(int messageRes) {
        BaseActivity.showErrorSnackbar(getView(), getString(messageRes), Snackbar.LENGTH_LONG);
    }

    @Subscribe
    public void onEvent(UpdateMembershipSuccessEvent event) {
        // Every attached page reloads after any change. An approval moves a member from pending to
        // active, and both tabs refresh. A page without a view reloads when onViewCreated runs
        // again.
        reload();
    }

    /** Every section stops waiting; only the one on screen says so. */
    @Subscribe
    public void onEvent(UpdateMembershipFailureEvent event) {
        // Only an attached page touches progress, which belongs to its current view.
        if (presenter.isViewAttached()) {
            showLoading(false);
            // Only the page on screen is resumed under the pager's behaviour, so one snackbar
            // shows instead of one per tab.
            if (isResumed()) {
                showError(R.string.admin_status_update_failed);
            }
        }
    }

    @Subscribe
    public void onEvent(AdminActivity.AdminActivityQueryStringChangedEvent event) {
        // An empty string becomes null, so the presenter is asked with no search at all.
        query = TextUtils.isEmpty(event.getQuery()) ? null : event.getQuery();
        reload();
    }

    @Subscribe
    public void onEvent(UpdateMembershipNoteEvent event) {
        reload();
    }

    private void showOptions(Membership membership) {
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        // Example: ACTIVE offers Note and Revoke. PENDING offers Approve and Deny. DENIED or
        // REVOKED offers Restore alone, which also calls approve and sets the status back to
        // active.
        if (membership.getStatus() == Membership.Status.ACTIVE) {
            labels.add(getString(R.string.admin_action_note));
            actions.add(() -> openNote(membership));
            labels.add(getString(R.string.admin_action_revoke));
            actions.add(() -> openComposer(membership, Membership.Status.REVOKED));
        } else {
            labels.add(getString(membership.getStatus() == Membership.Status.PENDING ? R.string.admin_action_approve : R.string.admin_action_restore));
            actions.add(() -> presenter.approve(membership));
            if (membership.getStatus() == Membership.Status.PENDING) {
                labels.add(getString(R.string.admin_action_deny));
                actions.add(() -> openComposer(membership, Membership.Status.DENIED));
            }
        }
        // labels and actions are filled in step, so the tapped position runs the action at the
        // same index.
        new AlertDialog.Builder(requireContext())
                .setTitle(membership.getUser() != null ? membership.getUser().getFullName() : null)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    private void openComposer(Membership membership, Membership.Status status) {
        // The composer's outcome comes back on the bus as an update event, which makes this list
        // reload.
        startActivity(MembershipDenialComposerActivity.createIntent(requireContext(), membership, status));
    }

    private void openNote(Membership membership) {
        Bundle args = new Bundle();
        // The membership travels to the note editor as a Serializable argument. A saved note comes
        // back as UpdateMembershipNoteEvent.
        args.putSerializable("MemberArg", membership);
        startActivity(SingleFragmentActivity.createFragmentIntent(requireContext(), MemberNoteSimpleEditTextFragment.class, args));
    }

    private class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.Holder> {

        private final List<Membership> memberships = new ArrayList<>();

        /**
         * The rows are copied into the adapter's own list, and a null list clears it.
         */
        void setMemberships(@Nullable List<Membership> list) {
            memberships.clear();
            if (list != null) {
                memberships.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Membership membership = memberships.get(position);
            User user = membership.getUser();
            holder.name.setText(user != null ? user.getFullName() : null);
            Membership.Note note = membership.getNote();
            // The note body wins over the user's location. Example: a note "paid dues" shows that
            // text. An empty note with location "Toronto" shows Toronto. With neither, the line is
            // hidden.
            String detail = note != null && !TextUtils.isEmpty(note.getBody()) ? note.getBody()
                    : user != null ? user.getLocation() : null;
            holder.detail.setText(detail);
            holder.detail.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
            // The avatar URL is requested for the view's pixel size.
            int size = getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size);
            Glide.with(holder.avatar).load(user != null ? user.getAvatarUrl(size) : null)
                    .placeholder(R.drawable.ic_avatar_placeholder).circleCrop().into(holder.avatar);
            // Set again on every bind because holders are reused for other rows, and a stale
            // listener would open another member's options.
            holder.itemView.setOnClickListener(v -> showOptions(membership));
        }

        @Override
        public int getItemCount() {
            return memberships.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView avatar;
            final TextView name;
            final TextView detail;

            Holder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.item_member_avatar);
                name = itemView.findViewById(R.id.item_member_name);
                detail = itemView.findViewById(R.id.item_member_detail);
            }
        }
    }
}
