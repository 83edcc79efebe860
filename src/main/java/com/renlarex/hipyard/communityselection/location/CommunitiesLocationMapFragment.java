/*
 * Map version of the community picker. onCreate injects dependencies and builds a map view,
 * centred at zoom 8 on the user's stored coordinates when present. The map arrives asynchronously
 * in setupMap, which registers the listeners. Each time the camera settles, its centre is stored
 * in userLocation and the visible bounds are sent to onMapBoundsChanged. The response then refills
 * the list sorted by distance from that centre and redraws the markers alphabetically. Host
 * lifecycle calls are forwarded to the map view, which needs them.
 */
package com.renlarex.hipyard.communityselection.location;

import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.community.CommunityFormatter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gallarex.model.Community;
import com.gallarex.model.LocationDetails;
import com.gallarex.model.User;
import com.gallarex.model.response.CommunityNearByResponse;
import com.gallarex.util.PermissionRequester;
import com.gallarex.view.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class CommunitiesLocationMapFragment extends CommunitiesLocationFragment
        implements GoogleApiClient.OnConnectionFailedListener,
                   GoogleMap.OnCameraIdleListener,
                   GoogleMap.OnMarkerClickListener {

    @Inject PermissionRequester permissionRequester;
    private GoogleMapView mapView;
    private GoogleMap googleMap;
    /**
     * Holds the centre of the last settled camera position, not a device fix. It stays null until
     * the first onCameraIdle, and while it is null sorting is skipped.
     */
    private Location userLocation;
    /**
     * Title of the last tapped marker, used to reopen its info window after markers are redrawn. A
     * tap on empty map clears it.
     */
    private String selectedCommunityName;

    private void clearMap() {
        googleMap.clear();
    }

    /**
     * Sorts the given list in place, nearest to the stored centre first. One copy of the centre is
     * reused as scratch by every comparison instead of allocating a Location per comparison.
     */
    private List sortByDistance(List communities) {
        if (userLocation == null) {
            return communities;
        }

        final Location temp = new Location(userLocation);
        Collections.sort(communities, (c1, c2) -> compareDistance(temp, (Community) c1, (Community) c2));

        return communities;
    }

    /**
     * Overwrites the scratch location with each community's coordinates and measures from the
     * stored centre in metres. The comparison is ascending, so nearer communities come first.
     */
    private int compareDistance(Location temp, Community c1, Community c2) {
        temp.setLatitude(c1.getLatitude());
        temp.setLongitude(c1.getLongitude());
        float d1 = userLocation.distanceTo(temp);
        temp.setLatitude(c2.getLatitude());
        temp.setLongitude(c2.getLongitude());
        float d2 = userLocation.distanceTo(temp);

        return Float.compare(d1, d2);
    }

    private void onMapClick(LatLng latLng) {
        selectedCommunityName = null;
    }

    private void setupMap(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The my-location layer is turned on only when the location permission is held, because
        // the Maps API refuses it without that permission.
        googleMap.setMyLocationEnabled(permissionRequester.hasLocationPermission());
        googleMap.setOnCameraIdleListener(this);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(latLng -> onMapClick(latLng));
    }

    /**
     * The list shows the distance-sorted communities, while markers come from the alphabetical
     * list. The map is cleared first so repeated responses do not stack duplicate markers.
     */
    private void showCommunities(CommunityNearByResponse communityNearByResponse) {
        setCommunities(sortByDistance(communityNearByResponse.getCommunities()));
        clearMap();
        addMarkers(communityNearByResponse.getAlphabeticallyOrderedCommunityList());
    }

    private void addMarkers(List communities) {
        // Once detached, getActivity() is null and the formatter below could not use it, so no
        // markers are added.
        if (!isAdded()) {
            return;
        }

        for (Community community : (List<Community>) communities) {
            LatLng position = new LatLng(community.getLatitude(), community.getLongitude());
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(position)
                    .title(community.getName())
                    .snippet(CommunityFormatter.format(getActivity(), community)));

            if (selectedCommunityName != null && selectedCommunityName.equals(community.getName())) {
                marker.showInfoWindow();
            }

        }
    }

    /**
     * Needs mapView, which onCreate builds before onViewCreated calls this method. The centred pin
     * marks the camera target that onCameraIdle uses as the search centre.
     */
    @Override
    protected View createHeaderView() {
        FrameLayout frameLayout = new FrameLayout(getActivity());

        frameLayout.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams pinLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pinLayoutParams.gravity = Gravity.CENTER;

        ImageView pinImageView = new ImageView(getActivity());
        pinImageView.setImageResource(R.drawable.ic_center_of_map);
        frameLayout.addView(pinImageView, pinLayoutParams);
        return frameLayout;
    }

    @Override
    protected Consumer createResponseConsumer() {
        return response -> showCommunities((CommunityNearByResponse) response);
    }

    @Override
    protected int getHeaderHeight() {
        // The dimension is converted to pixels and truncated to an int.
        final int HEADER_HEIGHT = (int) HipYardApplication.getInstance().getResources().getDimension(R.dimen.fragment_community_map_height);
        return HEADER_HEIGHT;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        selectedCommunityName = marker.getTitle();
        // Returning false keeps the default behaviour: the camera moves to the marker and its info
        // window opens. The move then triggers onCameraIdle and a reload, and addMarkers reopens
        // that window by title.
        return false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The same request code, 9000, is used for the resolution flow and for the error dialog. A
        // failure to start the resolution is only logged.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(getActivity(), 9000);
            } catch (IntentSender.SendIntentException e) {
                Timber.w(e, "Unable to connect to Google Play Services");
            }
        } else {
            showErrorDialog(GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), getActivity(), 9000));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).getActivityComponent().injectCommunitiesLocationMapFragment(this);

        GoogleMapOptions googleMapOptions = new GoogleMapOptions();
        googleMapOptions.zOrderOnTop(true);
        final User user = userSession.getUser();
        LocationDetails locationDetails = user != null ? user.getLocationDetails() : null;
        if (locationDetails != null && locationDetails.hasLatitudeAndLongitude()) {
            final LatLng latLng = new LatLng(
                    locationDetails.getLatitudeAsDouble(),
                    locationDetails.getLongitudeAsDouble());
            // Target, zoom 8, tilt 0 and bearing 0. Without stored coordinates the map opens at
            // its default camera.
            final CameraPosition cameraPosition = new CameraPosition(
                    latLng,
                    8.0F,
                    0,
                    0);
            googleMapOptions.camera(cameraPosition);
        } else {
            Timber.w("Missing user location details; using default map camera.");
        }

        mapView = new GoogleMapView(getActivity(), googleMapOptions);
        // The map view receives the saved state at creation. getMapAsync delivers the GoogleMap
        // later, so googleMap stays null until setupMap runs.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(googleMap -> setupMap(googleMap));
        MapsInitializer.initialize(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These overrides relay each lifecycle event to the map view, as MapView requires of its
        // host.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onCameraIdle() {
        if (userLocation == null) {
            // Created lazily on the first idle and reused afterwards. The "TEMP" provider string
            // carries no position data.
            userLocation = new Location("TEMP");
        }
        LatLng mapCenter = googleMap.getCameraPosition().target;
        userLocation.setLatitude(mapCenter.latitude);
        userLocation.setLongitude(mapCenter.longitude);
        locationTracker.update(userLocation, userSession.getUser());

        // The centre is stored before the bounds request, so the response is sorted against this
        // camera position.
        onMapBoundsChanged(googleMap.getProjection().getVisibleRegion().latLngBounds);
    }
}
