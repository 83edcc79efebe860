package com.renlarex.hipyard.community;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;

import com.gallarex.community.list.presenter.CommunitiesPresenter;
import com.gallarex.community.list.view.CommunitiesView;
import com.gallarex.community.view.CommunityDetailsActivity;
import com.gallarex.model.Community;
import com.gallarex.model.LocationDetails;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.functions.Consumer;

/**
 * A list of communities to pick from. Subclasses load the communities and hand each answer to
 * {@link #createResponseConsumer()}. A tap goes through CommunitiesPresenter: a community the user
 * belongs to becomes the current one, an inactive membership is explained, and any other
 * community opens its details, where the user can join. The host activity hears the outcome
 * through {@link Callbacks}.
 */
public abstract class CommunitiesFragment extends ListFragment implements CommunitiesView {

    private static final int REQUEST_JOIN = 41;

    @Inject
    protected UserStore userSession;
    @Inject
    protected EventBus eventBus;

    /** The point the list was searched around; distances are measured from it. */
    protected final LocationTracker locationTracker = new LocationTracker();

    private CommunitiesAdapter adapter;
    private CommunitiesPresenter presenter;
    private View progressView;

    /** Implemented by the host activity. */
    public interface Callbacks {

        /** The user picked a community they belong to; it is now the current one. */
        void onCommunitySelected(Community community);

        /** The user joined community from its details; its membership tells how it went. */
        void onCommunityJoined(Community community);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HipYardApplication app = HipYardApplication.getInstance();
        app.getApplicationComponent().injectCommunitiesFragment(this);
        presenter = new CommunitiesPresenter(this);
        app.getApplicationComponent().injectCommunitiesPresenter(presenter);
        // Registers the presenter on the bus; destroy() in onDestroy unregisters it.
        presenter.restoreState(savedInstanceState);
        eventBus.register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_communities, container, false);
        progressView = root.findViewById(R.id.communities_progress);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses add their list headers before this runs, so the adapter comes after them.
        adapter = createAdapter();
        setListAdapter(adapter);
    }

    /** Runs after every subclass finished setting its view up, so loading starts from there. */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        loadNearbyCommunities();
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        presenter.destroy();
        super.onDestroy();
    }

    /** The adapter the list shows; the current community is marked in it. */
    public CommunitiesAdapter createAdapter() {
        return new CommunitiesAdapter(userSession.getCurrentCommunity());
    }

    /** Hook for loading what the list needs around the user; nothing by default. */
    protected void loadNearbyCommunities() {
    }

    /** Receives each answer of the subclass's community search on the main thread. */
    protected abstract Consumer createResponseConsumer();

    /** A failed search stops the progress and says so. */
    protected Consumer createErrorConsumer() {
        return throwable -> {
            setLoading(false);
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.communities_load_error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    protected void setCommunities(List communities) {
        setLoading(false);
        List<Community> list = (List<Community>) communities;
        locationTracker.applyDistances(list);
        if (adapter != null) {
            adapter.setCommunities(list);
        }
    }

    protected void setLoading(boolean loading) {
        if (progressView != null) {
            progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** As a tap on community's row. */
    public void selectCommunity(Community community) {
        presenter.selectCommunity(community);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        // The list's own headers and the adapter's notification row have no community.
        Object item = l.getItemAtPosition(position);
        if (item instanceof Community) {
            selectCommunity((Community) item);
        }
    }

    @Override
    public void showCommunity(Community community) {
        if (getActivity() instanceof Callbacks) {
            ((Callbacks) getActivity()).onCommunitySelected(community);
        }
    }

    @Override
    public void showMembership(Membership membership, String communityName, String communityId) {
        if (getContext() == null || membership == null || membership.getStatus() == null) {
            return;
        }
        int message;
        switch (membership.getStatus()) {
            case PENDING:
                message = R.string.communities_membership_pending_message;
                break;
            case DENIED:
                message = R.string.communities_membership_denied_message;
                break;
            default:
                message = R.string.communities_membership_revoked_message;
                break;
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(communityName)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }

    @Override
    public void showCommunityDetails(Community community) {
        startActivityForResult(CommunityDetailsActivity.createIntent(requireContext(), community.getId(),
                CommunityDetailsActivity.SECTION_TOP, true), REQUEST_JOIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Community joined = CommunityDetailsActivity.getJoinedCommunity(data);
        if (requestCode == REQUEST_JOIN && resultCode == Activity.RESULT_OK && joined != null
                && getActivity() instanceof Callbacks) {
            ((Callbacks) getActivity()).onCommunityJoined(joined);
        }
    }

    @Override
    public void clearCommunities() {
        if (adapter != null) {
            adapter.setCommunities(null);
        }
    }

    /** A membership changed: the rows of that community show the user's membership as it is now. */
    @Subscribe
    public void onEvent(MembershipStatusChangeEvent event) {
        if (adapter == null) {
            return;
        }
        Membership membership = event.isLeaving() ? null : userSession.getUser().findUserMembership(event.getCommunityId());
        for (Community community : adapter.getCommunities()) {
            if (community.getId().equals(event.getCommunityId())) {
                community.setMembership(membership);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Remembers the point last searched around and gives each community found its distance from
     * there, in miles for a user in the United States and kilometres elsewhere.
     */
    protected static class LocationTracker {

        private Location location;
        private String unit = "km";

        public void update(Location location, @Nullable User user) {
            this.location = new Location(location);
            LocationDetails details = user != null ? user.getLocationDetails() : null;
            unit = details != null && "US".equalsIgnoreCase(details.country) ? "mi" : "km";
        }

        void applyDistances(List<Community> communities) {
            if (location == null || communities == null) {
                return;
            }
            float[] metres = new float[1];
            for (Community community : communities) {
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        community.getLatitude(), community.getLongitude(), metres);
                community.setDistance(metres[0] / ("mi".equals(unit) ? 1609.344 : 1000.0));
                community.setDistanceUnit(unit);
            }
        }
    }
}
