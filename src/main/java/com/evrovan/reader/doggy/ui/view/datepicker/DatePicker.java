package com.evrovan.reader.doggy.ui.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The birthday picker of the profile: a date picker that tells the age of the picked date.
 */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whole years from the picked date to today (0 for a date not yet past). */
    public int getAge() {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - getYear();
        if (today.get(Calendar.MONTH) < getMonth()
                || (today.get(Calendar.MONTH) == getMonth() && today.get(Calendar.DAY_OF_MONTH) < getDayOfMonth())) {
            age--;
        }
        return Math.max(age, 0);
    }
}
