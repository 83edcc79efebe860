/*
 * Stores the minimum and selected dates as epoch milliseconds in the fragment's arguments, so they
 * survive recreation. It builds a DatePickerDialog from them each time the dialog is created. The
 * picked date goes to a listener looked up at the moment of picking.
 */
package com.gallarex.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker dialog. The date picked goes to the parent fragment, or else the activity, when
 * it implements DatePickerDialog.OnDateSetListener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_MIN_DATE = "argMinDate";
    private static final String ARG_SELECTED = "argSelected";

    /**
     * @param minDate  the earliest date offered, in epoch milliseconds
     * @param selected the date shown first
     */
    public static DatePickerFragment newInstance(long minDate, Date selected) {
        Bundle args = new Bundle();
        args.putLong(ARG_MIN_DATE, minDate);
        // selected must not be null, since getTime is called on it.
        args.putLong(ARG_SELECTED, selected.getTime());
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Calendar calendar = Calendar.getInstance();
        long minDate = args.getLong(ARG_MIN_DATE);
        // A selected date before minDate is raised to it: with minDate 1000 and selected 500, the
        // dialog opens on 1000. A missing selected key falls back to minDate.
        calendar.setTimeInMillis(Math.max(args.getLong(ARG_SELECTED, minDate), minDate));
        // Calendar.MONTH is 0-based, as the dialog expects, and onDateSet receives the month in
        // that same 0-based form.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(minDate);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The parent fragment is tried first; when neither it nor the activity implements the
        // listener, the picked date is dropped.
        if (getParentFragment() instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener) getParentFragment()).onDateSet(view, year, month, dayOfMonth);
        } else if (getActivity() instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener) getActivity()).onDateSet(view, year, month, dayOfMonth);
        }
    }
}
