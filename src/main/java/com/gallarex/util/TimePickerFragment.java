/*
 * Shows a time picker dialog that starts at the hour and minute given to newInstance, in the 12-
 * or 24-hour form the device setting picks. The start time is kept in the fragment's arguments, so
 * it is still there when the system recreates the fragment. The fragment listens to its own dialog
 * and passes the picked time upward.
 */
package com.gallarex.util;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A time picker dialog, in the 12- or 24-hour form the device uses. The time picked goes to the
 * parent fragment, or else the activity, when it implements TimePickerDialog.OnTimeSetListener.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * These are the argument keys under which newInstance stores the start time and onCreateDialog
     * reads it back.
     */
    private static final String ARG_HOUR = "argHour";
    private static final String ARG_MINUTE = "argMinute";

    /** Shows hourOfDay (0 to 23) and minute first. */
    public static TimePickerFragment newInstance(int hourOfDay, int minute) {
        Bundle args = new Bundle();
        args.putInt(ARG_HOUR, hourOfDay);
        args.putInt(ARG_MINUTE, minute);
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws when no arguments were set, as when the fragment is built with
        // the bare constructor instead of newInstance.
        Bundle args = requireArguments();
        return new TimePickerDialog(requireContext(), this, args.getInt(ARG_HOUR), args.getInt(ARG_MINUTE),
                DateFormat.is24HourFormat(requireContext()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only one listener is told: the parent fragment if it implements OnTimeSetListener,
        // otherwise the activity. With neither, the picked time is dropped.
        if (getParentFragment() instanceof TimePickerDialog.OnTimeSetListener) {
            ((TimePickerDialog.OnTimeSetListener) getParentFragment()).onTimeSet(view, hourOfDay, minute);
        } else if (getActivity() instanceof TimePickerDialog.OnTimeSetListener) {
            ((TimePickerDialog.OnTimeSetListener) getActivity()).onTimeSet(view, hourOfDay, minute);
        }
    }
}
