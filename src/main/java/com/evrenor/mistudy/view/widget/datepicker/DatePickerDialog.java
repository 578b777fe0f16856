/*
 * Bottom-anchored date dialog. setDate moves the picker, clamped to today, and either button
 * closes it. Only the positive button builds a Calendar from the picked year, month and day and
 * hands its millisecond value to the listener.
 */
package com.evrenor.mistudy.view.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.evrenor.mistudy.R;

import java.util.Calendar;

/**
 * Birthday picker: a date no later than today; the confirm button reports the picked day as the
 * epoch milliseconds of its local midnight.
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {

    public interface OnDatePickListener {
        void onDatePick(long time);
    }

    private final DatePicker datePicker;
    private final OnDatePickListener listener;

    public DatePickerDialog(Context context, OnDatePickListener listener) {
        super(context, R.style.custom_progress_dialog);
        this.listener = listener;
        View theView = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        datePicker = (DatePicker) theView.findViewById(R.id.date_picker);
        // The upper bound is fixed when the dialog is built, so a dialog kept past midnight still
        // stops at the day it was made.
        datePicker.setMaxDate(System.currentTimeMillis());
        theView.findViewById(R.id.btn_negative).setOnClickListener(this);
        theView.findViewById(R.id.btn_positive).setOnClickListener(this);
        setContentView(theView);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x55000000));
    }

    public void setDate(long time) {
        Calendar calendar = Calendar.getInstance();
        // A future time is pulled back to now so it stays within the picker's maximum.
        calendar.setTimeInMillis(Math.min(time, System.currentTimeMillis()));
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_positive && listener != null) {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes the hour, minute, second and millisecond, so the result is the local
            // midnight that starts the picked day. The picker's month is zero-based like
            // Calendar's, so it passes through unchanged.
            calendar.clear();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            listener.onDatePick(calendar.getTimeInMillis());
        }
    }
}
