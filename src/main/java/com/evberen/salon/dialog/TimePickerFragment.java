/*
 * Opens a time picker that starts at the time parsed from the "time" argument with
 * AppConstants.myTimeFormat. It starts at the current time instead when that argument is "No
 * time", in any letter case. The chosen time goes to the host activity, which must implement
 * OnTimeSetListener. get12HrTime formats a 24-hour time for display.
 */
package com.evberen.salon.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.evberen.salon.utility.AppConstants;
import com.evberen.salon.utility.Utility;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar begin = Calendar.getInstance();

        String time = getArguments().getString("time");
        // The "time" argument must be present, because calling a method on a missing value throws
        // here.
        if (!time.equalsIgnoreCase("No time")) {
            Date d = Utility.getDateFromDateString(AppConstants.myTimeFormat, time);
            begin.setTime(d);
        }
        int hour = begin.get(Calendar.HOUR_OF_DAY);
        int minute = begin.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(), hour, minute,
                false);

    }

    /**
     * Converts a 24-hour time to h:mm AM/PM with two-digit minutes. For example, 0,5 gives "12:05
     * AM", 12,30 gives "12:30 PM" and 13,7 gives "1:07 PM".
     */
    public static String get12HrTime(int hOfDay, int min) {
        String AM_PM = "AM";
        int hours;
        if (hOfDay > 12) {
            hours = hOfDay - 12;
            AM_PM = "PM";
        } else if (hOfDay == 0) {
            hours = hOfDay + 12;
        } else if (hOfDay == 12) {
            AM_PM = "PM";
            hours = hOfDay;
        } else {
            hours = hOfDay;
        }
        String min1;
        if (min < 10) {
            min1 = "0" + min;
        } else {
            min1 = String.valueOf(min);
        }
        return hours + ":" + min1 + " " + AM_PM;
    }
}
