package com.ixdevex.pengpeng.widget;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Date;

/**
 * DatePickerDialog whose picker can be bounded by an earliest and a latest date.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    /** A null bound leaves that side open. */
    public void setMinMaxDate(Date minDate, Date maxDate) {
        if (minDate != null) {
            getDatePicker().setMinDate(minDate.getTime());
        }
        if (maxDate != null) {
            getDatePicker().setMaxDate(maxDate.getTime());
        }
    }
}
