package com.gallarex.meetup.presenter;

import android.os.Bundle;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.meetup.view.ScheduleMeetupView;
import com.gallarex.model.request.MeetupRequest;
import com.gallarex.model.response.MeetupResponse;

import java.util.Date;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Schedules a meetup with the other user of a deal: a time in the future and a place. Opened for a
 * buyer (createOnExit), it saves the meetup on the server itself; opened from the reserve screen,
 * it hands the time and place back, and the reservation saves them.
 */
public class ScheduleMeetupPresenter extends BasePresenter<ScheduleMeetupView> {

    GallaRexApi api;

    EventTracker eventTracker;

    private final Integer meetupId;
    private final String buyerId;
    private final boolean createOnExit;
    private boolean saving;

    public ScheduleMeetupPresenter(Integer meetupId, String buyerId, boolean createOnExit) {
        this.meetupId = meetupId;
        this.buyerId = buyerId;
        this.createOnExit = createOnExit;
        initialized = true;
    }

    /** The screen is ready. */
    public void onCreate(Bundle savedInstanceState, ScheduleMeetupView view) {
        attachView(savedInstanceState, view);
    }

    /** Saves the meetup at scheduledAt (which must lie ahead) in place. */
    public void saveMeetup(Date scheduledAt, String place) {
        if (saving) {
            return;
        }
        if (scheduledAt == null || scheduledAt.getTime() <= System.currentTimeMillis()) {
            getView().showInvalidTime();
            return;
        }
        if (!createOnExit) {
            getView().returnScheduledMeetup(scheduledAt, place);
            return;
        }
        saving = true;
        // The server keeps meetup times in seconds.
        MeetupRequest request = new MeetupRequest(buyerId, scheduledAt.getTime() / 1000L, place);
        Single<MeetupResponse> save = meetupId == null
                ? api.createMeetup(request)
                : api.updateMeetup(meetupId, request);
        addDisposable(save.observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    saving = false;
                    if (meetupId == null) {
                        eventTracker.trackSellerMeetupCreated();
                    } else {
                        eventTracker.trackSellerMeetupUpdated();
                    }
                    if (isViewAttached()) {
                        getView().returnScheduledMeetup(scheduledAt, place);
                    }
                }, error -> {
                    saving = false;
                    if (isViewAttached()) {
                        getView().showUpdateFailed();
                    }
                }));
    }
}
