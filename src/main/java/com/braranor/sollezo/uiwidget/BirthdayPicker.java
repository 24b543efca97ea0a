package com.braranor.sollezo.uiwidget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Lets the user pick a birthday, starting at the stored one (month 1 to 12), and hands the chosen
 * date to the listener. A date in the future is not offered.
 */
public class BirthdayPicker {
    public interface OnPickerFinishListener {
        void onPickerFinish(int year, int month, int day);
    }

    private final Activity activity;
    private final int year;
    private final int month;
    private final int day;
    private OnPickerFinishListener listener;
    private DatePickerDialog dialog;

    public BirthdayPicker(Activity activity, int year, int month, int day) {
        this.activity = activity;
        this.year = year;
        this.month = month;
        this.day = day;
        refresh();
    }

    public void setOnPickerFinishListener(OnPickerFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the picker back on the stored date, dropping a choice that was not confirmed. With no
     * stored year, it starts 20 years back.
     */
    public void refresh() {
        Calendar now = Calendar.getInstance();
        // A year of 0 or less counts as not set.
        int startYear = year > 0 ? year : now.get(Calendar.YEAR) - 20;
        // The stored month is 1 to 12 but DatePickerDialog uses 0 to 11; a missing month starts at
        // January.
        int startMonth = month > 0 ? month - 1 : 0;
        int startDay = day > 0 ? day : 1;
        dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    // Converted back to 1 to 12 for the listener.
                    listener.onPickerFinish(y, m + 1, d);
                }
            }
        }, startYear, startMonth, startDay);
        // Caps the choice at the moment the dialog was built, so a future date cannot be picked.
        dialog.getDatePicker().setMaxDate(now.getTimeInMillis());
    }

    public void show() {
        // A dialog must not be shown on a finishing activity, because its window would be left
        // behind.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
