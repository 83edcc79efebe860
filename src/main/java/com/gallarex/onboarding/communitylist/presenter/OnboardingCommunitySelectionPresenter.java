/*
 * Finds communities near a search location and routes the result to one of three view outcomes. It
 * also handles a "notify me" subscription for that place. loadCommunities zips the
 * nearby-communities call with a lookup that turns coordinates into a city and state. It then
 * stores the response, the display name and possibly new coordinate criteria. confirmSelection and
 * retryLoad reuse that stored state, so confirmSelection expects a prior successful load.
 */
package com.gallarex.onboarding.communitylist.presenter;

import android.os.Bundle;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.model.internal.LocationSearchCriteria;
import com.gallarex.model.response.CommunityNearByResponse;
import com.gallarex.onboarding.communitylist.view.CommunitySelectionView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import timber.log.Timber;

public class OnboardingCommunitySelectionPresenter extends BasePresenter<CommunitySelectionView> {
    /**
     * Replaced by every loadCommunities call, and again by coordinate-based criteria when a
     * response carries a location; retryLoad searches with whatever is stored here.
     */
    private LocationSearchCriteria criteria;

    /**
     * Set only on a successful load; before that, confirmSelection passes null to the view.
     */
    private CommunityNearByResponse communityResponse;
    private String locationName;

    GallaRexApi api;
    UserStore userStore;
    EventTracker eventTracker;

    public OnboardingCommunitySelectionPresenter(LocationSearchCriteria criteria) {
        this.criteria = criteria;
    }


    public LocationSearchCriteria getCriteria() {
        return criteria;
    }

    /**
     * Used as the doAfterTerminate step in subscribeToCommunity, so it runs after success and
     * after failure.
     */
    private void hideProgress() {
        getView().hideProgress();
    }

    /**
     * Asks to be told at email when a community opens near the place searched ("notify me"). A
     * failure only shows an error message and does not open the subscription form.
     */
    public void subscribeToCommunity(String email) {
        getView().showMessage(R.string.subscribing);
        // The result is observed on the main thread, so both callbacks and hideProgress can touch
        // the view.
        addDisposable(api.subscribeToCommunity(0, email, criteria)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::hideProgress)
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        getView().showSubscriptionForm();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showErrorMessage(R.string.error_fail_to_subscribe_community_creation);
                    }
                }));
    }

    public void attachView(Bundle viewState, CommunitySelectionView view) {
        super.attachView(viewState, view);

        // The event is tracked on every attach, but a load starts only if the constructor received
        // non-null criteria.
        eventTracker.trackGpsLocationRequest();

        if (criteria != null) {
            loadCommunities(criteria);
        }
    }

    /**
     * Takes the state and city from the resolved criteria passed in, not from this.criteria.
     */
    private ZippedResponse zipResponses(CommunityNearByResponse response, LocationSearchCriteria criteria) {
        return new ZippedResponse(response, criteria.mStateCode, criteria.mCity);
    }

    public void loadCommunities(LocationSearchCriteria criteria) {
        this.criteria = criteria;

        // Coordinates are resolved to a state and city for the location name
        Single<LocationSearchCriteria> criteriaSingle;
        // Criteria of type COUNTRY_STATE_CITY already carry names, so no lookup is made; for other
        // types a failed lookup falls back to a default LocationSearchCriteria, so the zip does
        // not fail on it.
        if (criteria.mType == LocationSearchCriteria.Type.COUNTRY_STATE_CITY) {
            criteriaSingle = Single.just(criteria);
        } else {
            criteriaSingle = api.getLocationSearchDetails(criteria.mLatitude, criteria.mLongitude)
                    .map(location -> new LocationSearchCriteria("", location.state, location.city))
                    .onErrorReturnItem(new LocationSearchCriteria());
        }
        // Only the nearby-communities call can fail the zip, and that failure goes to onError
        // below.
        final Single<ZippedResponse> communityNearByResponseSingle =
                Single.zip(api.getCommunitiesNearby(this.criteria, 80),
                        criteriaSingle, (response, locationCriteria) -> zipResponses(response, locationCriteria));

        getView().showMessage(R.string.loading);
        addDisposable(communityNearByResponseSingle.observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ZippedResponse>() {
                    @Override
                    public void onSuccess(ZippedResponse response) {
                        communityResponse = response.response;
                        // For city "Austin" and state "TX" the name is "Austin, TX"; with an empty
                        // state it is "Austin", and with both null it is "".
                        locationName = response.getCity() +
                                (response.getState().length() == 0 ? "" : ", " + response.getState());

                        // Saves the returned location and switches to coordinate criteria, so a
                        // retry searches around those coordinates.
                        if(communityResponse.mLocation != null) {
                            userStore.setLocation(
                                    communityResponse.mLocation.mLatitude,
                                    communityResponse.mLocation.mLongitude);
                            OnboardingCommunitySelectionPresenter.this.criteria = new LocationSearchCriteria(
                                    communityResponse.mLocation.mLatitude,
                                    communityResponse.mLocation.mLongitude);
                        }
                        int nearByCommunityCount = communityResponse.getCommunities().size();
                        int within25km = communityResponse.getCommunitiesDetailCount().within25;
                        int within50km = communityResponse.getCommunitiesDetailCount().within50;
                        // Example: three communities with within25 of 2 picks the first; zero
                        // communities shows the location name; three with within25 of 0 shows the
                        // list with the flag false.
                        if (nearByCommunityCount > 0 && within25km > 0) {
                            getView().onCommunityPicked(communityResponse.getCommunities().get(0), locationName);
                        } else if (nearByCommunityCount == 0) {
                            getView().showMessageText(locationName);
                        } else {
                            getView().showCommunitiesNearby(communityResponse, locationName, false);
                        }

                        // Reports whether any community was found, and whether the counts within
                        // 25 and within 50 are above zero.
                        eventTracker.trackCommunitySearchResults(nearByCommunityCount > 0, within25km > 0, within50km > 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Error fetching communities");
                        // Any failure of the nearby call ends in the empty state; retryLoad reruns
                        // with the stored criteria.
                        getView().showEmptyState();
                    }
                }));
    }

    public void confirmSelection() {
        // Shows the stored result again, this time with the flag true.
        getView().showCommunitiesNearby(communityResponse, locationName, true);
        eventTracker.trackCommunitiesListShown();
    }

    public void retryLoad() {
        loadCommunities(criteria);
    }

    /**
     * Pairs the community response with the resolved place names; the getters turn null into "",
     * so building the name never meets null.
     */
    private class ZippedResponse {
        CommunityNearByResponse response;
        private String state;
        private String city;

        ZippedResponse(CommunityNearByResponse response, String state, String city) {
            this.response = response;
            this.state = state;
            this.city = city;
        }

        String getCity() {
            return city == null ? "" : city;
        }

        String getState() {
            return state == null ? "" : state;
        }
    }
}
