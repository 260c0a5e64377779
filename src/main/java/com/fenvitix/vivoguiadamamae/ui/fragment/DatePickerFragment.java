package com.fenvitix.vivoguiadamamae.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * The arguments must hold "year", "month" and "day", with month zero-based as DatePickerDialog
 * expects. A callback must be set before a date is picked.
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    public interface CallBack{
        void onDateSelected(Date date);
    }
    private CallBack callBack;
    public DatePickerFragment(){
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the date passed in the arguments as the initial date in the picker
        Bundle args = getArguments();
        // A missing key reads as 0.
        final int year = args.getInt("year");
        final int month = args.getInt("month");
        final int day = args.getInt("day");
        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Date date = null;
        try {
            // When available, the calendar view's millisecond time is used as is.
            date = new Date();
            date.setTime(view.getCalendarView().getDate());
        } catch (UnsupportedOperationException e) {
            // calendar view not available: build the date from the picker fields
            Calendar c = Calendar.getInstance();
            // Only the date fields are replaced, so the result keeps the current time of day.
            c.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
            date = c.getTime();
        }
        callBack.onDateSelected(date);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
