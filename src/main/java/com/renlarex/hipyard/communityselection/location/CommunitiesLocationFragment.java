/*
 * Base for the community picker, which lists communities around a location. The factory picks a
 * map subclass when maps can be used and a textual one otherwise. Subclasses supply the list
 * header and can call onMapBoundsChanged to request communities inside the visible bounds, with
 * results handled by the response and error consumers. Separately, loadNearbyCommunities queries
 * around the user's stored location and decides which notification row the adapter shows above its
 * communities. While that row is shown, every adapter position shifts by one, and the row's button
 * subscribes to community-creation notices.
 */
package com.renlarex.hipyard.communityselection.location;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.community.CommunitiesAdapter;
import com.renlarex.hipyard.community.CommunitiesFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.gallarex.api.GallaRexApi;
import com.gallarex.model.Community;
import com.gallarex.model.User;
import com.gallarex.model.internal.LocationSearchCriteria;
import com.gallarex.model.response.CommunityNearByResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public abstract class CommunitiesLocationFragment extends CommunitiesFragment {

    /**
     * Assigned only in createAdapter and dereferenced by the nearby-communities callbacks, so
     * createAdapter must have run before loadNearbyCommunities delivers a result or an error.
     */
    private CommunitiesAdapterWithNotificationHeader notificationAdapter;

    public static CommunitiesLocationFragment createFragment() {
        return CommunitiesLocationFragmentFactory.createForDevice();
    }

    private void loadCommunitiesInBounds(LatLngBounds bounds) {
        String sw = String.format("%s,%s", bounds.northeast.longitude, bounds.southwest.longitude);
        String ne = String.format("%s,%s", bounds.southwest.latitude, bounds.northeast.latitude);
        String centerLat = Double.toString((bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        String centerLon = Double.toString((bounds.southwest.latitude + bounds.northeast.latitude) / 2);
        // Results are observed on the main thread because the consumers update views. Each call
        // starts a new request without cancelling an earlier one, and the loading state is set
        // once the subscription exists.
        GallaRexApi.getInstance().getCommunitiesInBounds(sw, ne, centerLat, centerLon)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createResponseConsumer(),
                        createErrorConsumer());
        setLoading(true);
    }

    @Override
    public CommunitiesAdapter createAdapter() {
        // Keeps a typed reference so the header type can be changed later, and passes the user's
        // current community on to the base adapter.
        notificationAdapter = new CommunitiesAdapterWithNotificationHeader(userSession.getCurrentCommunity());
        return notificationAdapter;
    }

    /**
     * Null dialogs are dropped. Otherwise the dialog is wrapped in an ErrorDialogFragment, whose
     * instance holds it while the fragment manager shows it.
     */
    void showErrorDialog(Dialog dialog) {
        if (dialog != null) {
            ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
            errorDialogFragment.setDialog(dialog);
            errorDialogFragment.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void loadNearbyCommunities() {
        // With no stored location nothing is requested, and the header type keeps its current
        // value. It starts as NONE, so no notification row appears.
        if (userSession.getUser().getLocationDetails() != null) {
            User user = userSession.getUser();
            LocationSearchCriteria locationSearchCriteria = new LocationSearchCriteria(user.getLocationDetails().getLatitudeAsDouble(), user.getLocationDetails().getLongitudeAsDouble());
            GallaRexApi.getInstance().getNearbyCommunities(locationSearchCriteria, 80).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<CommunityNearByResponse>() {
                        @Override
                        public void onSuccess(CommunityNearByResponse communityNearByResponse) {
                            List<Community> communities = communityNearByResponse.getCommunities();
                            boolean hasCommunity = communities.size() > 0;
                            boolean hasCommunityWithin25Mi = false;
                            boolean isSubscribed = communityNearByResponse.mMetadata.mSubscribed;
                            // Stops at the first community whose distance is under 40. List order
                            // does not matter, since any such community sets the flag.
                            for (int i = 0; i < communities.size(); i++) {
                                if (communities.get(i).getDistance() < 40) {
                                    hasCommunityWithin25Mi = true;
                                    break;
                                }
                            }
                            // Reads as (within && has) || !subscribed. A result under 40 gives
                            // NONE whether or not the user is subscribed. Not subscribed with no
                            // results gives MI50, and not subscribed with every result at 40 or
                            // more gives MI25. Example: subscribed, distances 45 and 60: the first
                            // clause is false and !isSubscribed is false, so the row is
                            // SUBSCRIBED.
                            if (hasCommunityWithin25Mi && hasCommunity || !isSubscribed) {
                                if (!hasCommunity) {
                                    notificationAdapter.setHeaderType(CommunitiesAdapterWithNotificationHeader.HeaderType.MI50);
                                } else if (!hasCommunityWithin25Mi) {
                                    notificationAdapter.setHeaderType(CommunitiesAdapterWithNotificationHeader.HeaderType.MI25);
                                } else {
                                    notificationAdapter.setHeaderType(CommunitiesAdapterWithNotificationHeader.HeaderType.NONE);
                                }
                            } else {
                                notificationAdapter.setHeaderType(CommunitiesAdapterWithNotificationHeader.HeaderType.SUBSCRIBED);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any failure removes the notification row, because NONE takes it out
                            // of getCount.
                            notificationAdapter.setHeaderType(CommunitiesAdapterWithNotificationHeader.HeaderType.NONE);
                        }
                    });
        }
    }

    /**
     * Called by subclasses whenever the visible region changes. Each call issues a fresh bounds
     * request.
     */
    void onMapBoundsChanged(LatLngBounds bounds) {
        loadCommunitiesInBounds(bounds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The subclass header becomes a ListView header above all adapter rows, including the
        // notification row, with its height in pixels. It is added before super.onViewCreated,
        // which matters if the parent attaches the adapter there: ListView on older Android
        // releases rejects addHeaderView after setAdapter.
        View headerView = createHeaderView();
        final int HEADER_HEIGHT = getHeaderHeight();
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEADER_HEIGHT);
        headerView.setLayoutParams(layoutParams);
        getListView().addHeaderView(headerView);
        super.onViewCreated(view, savedInstanceState);
        setLoading(true);
    }

    /**
     * Height in pixels given to the view from createHeaderView.
     */
    protected abstract int getHeaderHeight();

    protected abstract View createHeaderView();

    /**
     * The dialog is held in a field, so it is only available while this instance lives. A copy
     * the framework recreates has none: it shows nothing and goes.
     */
    public static class ErrorDialogFragment extends DialogFragment {

        private Dialog dialog = null;

        public ErrorDialogFragment() {

        }

        void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (dialog == null) {
                // With no dialog, turning off showsDialog keeps the fragment from trying to
                // display the null returned below. dismissAllowingStateLoss then removes it even
                // if state was already saved.
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
            return dialog;
        }

    }

    static abstract class CommunitiesLocationFragmentFactory {

        /**
         * Availability is checked on each call, so the choice follows the device's current Play
         * services status.
         */
        static CommunitiesLocationFragment createForDevice() {
            if (MapsPlatformServiceHelper.isMapsAvailable()) {
                return new CommunitiesLocationMapFragment();
            } else {
                return new CommunitiesLocationTextualFragment();
            }
        }

    }

    /**
     * Adds one notification row ahead of the base adapter's rows whenever headerType is not NONE.
     * Example: with MI25 and three communities, getCount is 4. Position 0 is the header (item
     * null, id -1, view type 1, disabled), and position 1 maps to base position 0.
     */
    private static class CommunitiesAdapterWithNotificationHeader extends CommunitiesAdapter implements View.OnClickListener {

        public enum HeaderType {
            MI25,
            MI50,
            NONE,
            SUBSCRIBED
        }

        /**
         * NONE until the nearby query answers, so the list starts with no notification row.
         */
        private HeaderType headerType = HeaderType.NONE;

        CommunitiesAdapterWithNotificationHeader(Community creationCommunity) {
            super(creationCommunity);
        }

        /**
         * MI25 and MI50 each show their own title with an enabled notify button. SUBSCRIBED falls
         * to the last branch, which disables the button. NONE never binds because no header row
         * exists then. The click listener is set on every bind because convertView may be a reused
         * header.
         */
        private void bindHeaderView(View view) {
            TextView titleTextView = (TextView) view.findViewById(R.id.header_communities_no_near_by_title);
            Button button = (Button) view.findViewById(R.id.header_communities_no_near_by_button);
            if (headerType == HeaderType.MI25) {
                titleTextView.setText(R.string.communities_no_near_by_25_title);
                button.setEnabled(true);
                button.setText(R.string.communities_no_near_by_noitfy_button_enabled);
            } else if (headerType == HeaderType.MI50) {
                titleTextView.setText(R.string.communities_no_near_by_50_title);
                button.setEnabled(true);
                button.setText(R.string.communities_no_near_by_noitfy_button_enabled);
            } else {
                titleTextView.setText(R.string.communities_no_near_by_25_title);
                button.setEnabled(false);
                button.setText(R.string.communities_no_near_by_notify_button_disabled);
            }

            button.setOnClickListener(this);
        }

        /**
         * notifyDataSetChanged is needed because switching to or from NONE changes getCount and
         * every position mapping.
         */
        void setHeaderType(HeaderType headerType) {
            this.headerType = headerType;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return super.getCount() + (headerType != HeaderType.NONE ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            position = position - (headerType != HeaderType.NONE ? 1 : 0);
            if (position < 0) return null;
            return super.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            position = position - (headerType != HeaderType.NONE ? 1 : 0);
            if (position < 0) return -1;
            return super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            position = position - (headerType != HeaderType.NONE ? 1 : 0);
            if (position < 0) return 1;
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // The header is recognised by view type 1, so a convertView arriving here was inflated
            // from the header layout and only needs rebinding.
            if (getItemViewType(position) == 1) {
                if (v == null) {
                    LayoutInflater vi;
                    vi = LayoutInflater.from(parent.getContext());
                    v = vi.inflate(R.layout.header_communities_no_near_by, parent, false);
                }
                bindHeaderView(v);
                return v;
            } else {
                return super.getView(position, v, parent);
            }
        }

        @Override
        public int getViewTypeCount() {
            // One extra type for the header, so ListView recycles header views separately from
            // community rows.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public boolean isEnabled(int position) {
            position = position - (headerType != HeaderType.NONE ? 1 : 0);
            // The header row is not selectable as a list item; only its button reacts.
            if (position < 0) return false;
            return super.isEnabled(position);
        }

        @Override
        public void onClick(final View v) {
            // On success the header becomes SUBSCRIBED. The row stays, leaving the count
            // unchanged, but rebinds with the button disabled. On failure the toast uses the
            // application context, which stays usable even if the fragment has gone.
            GallaRexApi.getInstance().subscribeToCommunityCreation(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            assignHeaderType(CommunitiesAdapterWithNotificationHeader.this, HeaderType.SUBSCRIBED);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(HipYardApplication.getInstance(), R.string.error_fail_to_subscribe_community_creation, Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        /**
         * Sets the field without notifying the list, so callers must call notifyDataSetChanged
         * themselves, as onComplete does.
         */
        static void assignHeaderType(CommunitiesAdapterWithNotificationHeader adapter, HeaderType headerType) {
            adapter.headerType = headerType;
        }
    }
}
