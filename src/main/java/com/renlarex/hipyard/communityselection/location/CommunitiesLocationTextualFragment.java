package com.renlarex.hipyard.communityselection.location;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.Community;
import com.gallarex.model.LocationDetails;
import com.gallarex.model.internal.OnboardingUser;
import com.gallarex.model.internal.LocationSearchCriteria;
import com.gallarex.model.response.CommunityNearByResponse;
import com.renlarex.hipyard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * The community finder without a map, for devices where maps can't run: the communities around
 * the user's saved location (or the one given during onboarding), nearest first, under a title
 * line.
 */
public class CommunitiesLocationTextualFragment extends CommunitiesLocationFragment {

    /** Kilometres around the user that are searched, as the notification row's search uses. */
    private static final int SEARCH_RADIUS = 80;

    private TextView titleView;

    @Override
    protected View createHeaderView() {
        titleView = (TextView) getLayoutInflater().inflate(R.layout.header_communities_textual, getListView(), false);
        return titleView;
    }

    @Override
    protected int getHeaderHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void loadNearbyCommunities() {
        super.loadNearbyCommunities();
        LocationDetails location = userSession.getUser().getLocationDetails();
        OnboardingUser onboarding = userSession.getOnboardingUser();
        LocationSearchCriteria criteria;
        if (location != null && location.hasLatitudeAndLongitude()) {
            criteria = new LocationSearchCriteria(location.getLatitudeAsDouble(), location.getLongitudeAsDouble());
        } else if (onboarding.latitude != 0 || onboarding.longitude != 0) {
            // No saved location: the place the member gave during onboarding.
            criteria = new LocationSearchCriteria(onboarding.latitude, onboarding.longitude);
        } else {
            // Nothing to search around: the title asks for a location instead.
            setLoading(false);
            titleView.setText(R.string.communities_textual_no_location);
            return;
        }
        GallaRexApi.getInstance()
                .getNearbyCommunities(criteria, SEARCH_RADIUS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createResponseConsumer(), createErrorConsumer());
    }

    @Override
    protected Consumer createResponseConsumer() {
        return response -> {
            List<Community> communities = new ArrayList<>(((CommunityNearByResponse) response).getCommunities());
            Collections.sort(communities, (c1, c2) -> Double.compare(c1.getDistance(), c2.getDistance()));
            setCommunities(communities);
        };
    }
}
