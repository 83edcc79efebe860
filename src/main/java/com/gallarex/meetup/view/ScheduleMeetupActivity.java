/*
 * Lets the user choose a date, time and place for a meetup and returns them to the calling screen
 * as an activity result. A shared static calendar holds the chosen moment; the date and time
 * callbacks each replace only their half of it. Save passes the calendar's time and the typed
 * place to the presenter, which reports back through the ScheduleMeetupView methods: a saved
 * meetup finishes the screen with RESULT_OK, and the others show a toast. onCreate binds views
 * before filling them from a passed meetup, then builds and injects the presenter before calling
 * its onCreate.
 */
package com.gallarex.meetup.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.gallarex.meetup.presenter.ScheduleMeetupPresenter;
import com.gallarex.model.TransactionGroup;
import com.gallarex.util.DatePickerFragment;
import com.gallarex.util.DateUtil;
import com.gallarex.util.StatusBarUtil;
import com.gallarex.util.TimePickerFragment;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ViewHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleMeetupActivity
        extends BaseActivity
        implements ScheduleMeetupView, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Static, so one Calendar is shared by every instance. onCreate resets it to now, then to the
     * meetup time if one is passed, then to the saved value when the activity is recreated.
     */
    private static final Calendar calendar = Calendar.getInstance();

    private ScheduleMeetupPresenter presenter;
    /**
     * Null when no meetup was passed; goes to the presenter and back to the caller in the result
     * extras.
     */
    private Integer meetupId;

    @BindView(R.id.meetup_date)
    EditText meetupDate;

    @BindView(R.id.meetup_time)
    EditText meetupTime;

    @BindView(R.id.meetup_place)
    EditText meetupPlace;

    @BindView(R.id.button_save)
    Button saveButton;

    @OnClick
    public void onClickDate() {
        // Shown under the tag datePickerDialog, seeded with the calendar's current date so an
        // existing meetup opens on its own day.
        DatePickerFragment.newInstance(System.currentTimeMillis(), calendar.getTime())
                .show(getSupportFragmentManager(), "datePickerDialog");
    }

    @OnClick
    public void onClickTime() {
        // Seeds the picker with the calendar's 24-hour hour and minute, for example 18 and 5 for a
        // 6:05 PM meetup.
        TimePickerFragment.newInstance(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
                .show(getSupportFragmentManager(), "timePickerDialog");
    }

    @OnClick
    public void onClickSave() {
        // The date and time come from the calendar, not from the field text, while the place is
        // whatever is currently typed.
        presenter.saveMeetup(calendar.getTime(), meetupPlace.getText().toString());
    }

    public static Intent createIntent(Context context, TransactionGroup.Meetup meetup) {
        Bundle bundle = new Bundle();
        Intent i = new Intent(context, ScheduleMeetupActivity.class);
        bundle.putParcelable("meetupObject", meetup);
        // Without a buyerId extra, onCreate reads a null buyer id and passes createOnExit false to
        // the presenter.
        bundle.putBoolean("createOnExit", false);
        i.putExtras(bundle);
        return i;
    }

    public static Intent createIntentForBuyer(Context context, TransactionGroup.Meetup meetup, String buyerId) {
        Bundle bundle = new Bundle();
        Intent i = new Intent(context, ScheduleMeetupActivity.class);
        bundle.putParcelable("meetupObject", meetup);
        bundle.putString("buyerId", buyerId);
        // The only factory that sets createOnExit true and supplies a buyer id.
        bundle.putBoolean("createOnExit", true);
        i.putExtras(bundle);
        return i;
    }

    private void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.empty);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_schedule_meetup);
    }

    @Override
    public void returnScheduledMeetup(Date scheduledAt, String location) {
        // Hides the keyboard before finishing, then returns the time as a Date extra together with
        // the place and the id, which may be null.
        ViewHelper.hideKeyboard(this);
        Intent i = new Intent();
        i.putExtra("meetupTime", scheduledAt);
        i.putExtra("meetupPlace", location);
        i.putExtra("meetupId", meetupId);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public void showUpdateFailed() {
        Toast.makeText(getApplicationContext(), R.string.meetup_update_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showInvalidTime() {
        Toast.makeText(getApplicationContext(), R.string.meetup_invalid_time, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        setContentView(R.layout.activity_schedule_meetup);
        ButterKnife.bind(this);

        StatusBarUtil.setupStatusBar(this);
        setUpActionBar();
        // Resets the static calendar so a value left by an earlier instance of this screen does
        // not leak into a new one.
        calendar.setTime(new Date(System.currentTimeMillis()));

        // Prefills the fields only when a non-null meetup was passed; otherwise both date and time
        // stay empty and save starts disabled.
        if (extras != null && extras.containsKey("meetupObject")) {
            TransactionGroup.Meetup meetup = extras.getParcelable("meetupObject");

            if (meetup != null) {
                meetupPlace.setText(meetup.location);
                meetupId = meetup.id;

                // Initial display uses these two patterns with the device locale, while the picker
                // callbacks format through DateUtil instead.
                DateFormat dfDate = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
                DateFormat dfTime = new SimpleDateFormat("hh:mm a", Locale.getDefault());

                meetupDate.setText(dfDate.format(meetup.getScheduledAt()));
                meetupTime.setText(dfTime.format(meetup.getScheduledAt()));
                calendar.setTime(meetup.getScheduledAt());
            }
        }

        // Runs after the meetup prefill so that, on recreation, the user's unsaved pick wins over
        // the meetup's original time.
        if (savedInstanceState != null && savedInstanceState.containsKey("calendarMillis")) {
            calendar.setTimeInMillis(savedInstanceState.getLong("calendarMillis"));
        }

        // Defaults to false when the activity was started without extras.
        boolean createOnExit = false;
        if (extras != null) {
            createOnExit = extras.getBoolean("createOnExit");
        }

        String buyerId = null;
        if (extras != null) {
            buyerId = extras.getString("buyerId");
        }

        presenter = new ScheduleMeetupPresenter(meetupId, buyerId, createOnExit);
        HipYardApplication.getInstance().getApplicationComponent().injectScheduleMeetupPresenter(presenter);
        presenter.onCreate(savedInstanceState, this);

        // With an existing meetup both fields are filled and save starts enabled; with no meetup
        // it stays off until both pickers have been used.
        if (TextUtils.isEmpty(meetupTime.getText()) || TextUtils.isEmpty(meetupDate.getText())) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed because onCreate resets the shared calendar; the restore step reads this value
        // back under the same key.
        outState.putLong("calendarMillis", calendar.getTimeInMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Marks the result as cancelled before going back, so the caller receives no meetup
            // data.
            setResult(Activity.RESULT_CANCELED, null);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
        // Replaces year, month and day with the picked values, keeps the hour and minute, and
        // zeroes seconds; the month index is zero-based as in Calendar, so index 2 is March.
        calendar.set(i, i1, i2, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
        meetupDate.setText(DateUtil.formatDate(calendar.getTime()));
        // The date field was just filled, so only the time field decides whether save is enabled.
        if (TextUtils.isEmpty(meetupTime.getText())) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i1) {
        // Keeps the year, month and day and sets the 24-hour hour and minute with seconds at zero;
        // picking 18 and 5 gives 18:05:00 on the current date.
        calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                i,
                i1,
                0);
        meetupTime.setText(DateUtil.formatTime(calendar.getTime()));
        // The time field was just filled, so only the date field decides whether save is enabled.
        if (TextUtils.isEmpty(meetupDate.getText())) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }
}
