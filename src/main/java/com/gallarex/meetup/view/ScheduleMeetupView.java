/*
 * Callbacks through which the meetup screen receives a saved time and place or learns that an
 * update failed or a time is invalid.
 */
package com.gallarex.meetup.view;

import com.gallarex.arch.BaseView;

import java.util.Date;

public interface ScheduleMeetupView extends BaseView {
    void returnScheduledMeetup(Date scheduledAt, String meetupPlace);
    void showUpdateFailed();
    void showInvalidTime();
}
