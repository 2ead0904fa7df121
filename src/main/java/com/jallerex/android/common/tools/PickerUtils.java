/*
 * Builds date picker dialogs preset to the current date; the caller must show the returned dialog.
 * Choosing a date either reports it at once as "yyyy-MM-dd" or opens a 24-hour time picker and
 * then reports "yyyy-MM-dd HH:mm". A single Calendar, shared by both listeners, carries the chosen
 * date into the time step.
 */
package com.jallerex.android.common.tools;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择（initTimePicker）与日期+时间选择（initTimePicker2），选好后回调 TimeCallBack。
 */
public class PickerUtils {
    private Context context;

    public PickerUtils(Context context) {
        this.context = context;
    }

    public DatePickerDialog initTimePicker(TimeCallBack callBack) {
        return datePicker(callBack, false);
    }

    public DatePickerDialog initTimePicker2(TimeCallBack callBack) {
        return datePicker(callBack, true);
    }

    private DatePickerDialog datePicker(final TimeCallBack callBack, final boolean withTime) {
        final Calendar c = Calendar.getInstance();
        return new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, like Calendar's; the time fields keep the values
                // they had when the dialog was built.
                c.set(year, month, dayOfMonth);
                if (!withTime) {
                    // The Date passed here still carries that time of day, although the text shows
                    // only the date.
                    callBack.onCall(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), c.getTime());
                    return;
                }
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        // Milliseconds keep the value they had when the dialog was built.
                        c.set(Calendar.SECOND, 0);
                        callBack.onCall(DateUtils.dateFormatString2(c.getTime()), c.getTime());
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public interface TimeCallBack {
        void onCall(String time, Date date);
    }
}
