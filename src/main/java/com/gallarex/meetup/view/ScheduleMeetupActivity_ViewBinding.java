/*
 * Binds ScheduleMeetupActivity's date, time and place fields and its save button, and sends clicks
 * on the date field, the time field and the button to onClickDate, onClickTime and onClickSave.
 * The one-argument constructor searches the window decor view, and the other searches a given
 * root. Each lookup is required, so a missing id or wrong view class throws during binding. unbind
 * may run only once; it nulls the four activity fields and detaches the three listeners.
 */
package com.gallarex.meetup.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class ScheduleMeetupActivity_ViewBinding implements Unbinder {
  private ScheduleMeetupActivity target;

  /**
   * These three views keep their own references so unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View viewMeetupDate;

  private View viewMeetupTime;

  private View viewButtonSave;

  public ScheduleMeetupActivity_ViewBinding(ScheduleMeetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScheduleMeetupActivity_ViewBinding(final ScheduleMeetupActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.meetup_date, "field 'meetupDate' and method 'onClickDate'");
    target.meetupDate = Utils.castView(view, R.id.meetup_date, "field 'meetupDate'", EditText.class);
    viewMeetupDate = view;
    // The date and time fields are EditTexts, yet a click on them opens a picker through the
    // activity rather than only focusing text entry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.meetup_time, "field 'meetupTime' and method 'onClickTime'");
    target.meetupTime = Utils.castView(view, R.id.meetup_time, "field 'meetupTime'", EditText.class);
    viewMeetupTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTime();
      }
    });
    // The place field gets no listener, so it has no stored view and needs no cleanup beyond
    // nulling the field.
    target.meetupPlace = Utils.findRequiredViewAsType(source, R.id.meetup_place, "field 'meetupPlace'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_save, "field 'saveButton' and method 'onClickSave'");
    target.saveButton = Utils.castView(view, R.id.button_save, "field 'saveButton'", Button.class);
    viewButtonSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSave();
      }
    });
  }

  @Override
  public void unbind() {
    ScheduleMeetupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind fails at the null check instead of running against
    // views already released.
    this.target = null;

    target.meetupDate = null;
    target.meetupTime = null;
    target.meetupPlace = null;
    target.saveButton = null;

    viewMeetupDate.setOnClickListener(null);
    viewMeetupDate = null;
    viewMeetupTime.setOnClickListener(null);
    viewMeetupTime = null;
    viewButtonSave.setOnClickListener(null);
    viewButtonSave = null;
  }
}
