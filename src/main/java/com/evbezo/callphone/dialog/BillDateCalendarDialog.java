/*
 * Two date pickers, both capped at the current moment. On OK each picked date becomes local
 * midnight, the two are put in order, and the later one is pushed to the last millisecond of its
 * day before the listener is called.
 */
package com.evbezo.callphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

import com.evbezo.callphone.R;

import java.util.Calendar;

/**
 * Picks a bill range by its first and last day. The listener gets the start of the first day
 * and the end of the last day in milliseconds, the earlier day first.
 */
public class BillDateCalendarDialog extends Dialog {

    public BillDateCalendarDialog(Context context, OnSelectBillDateListener listener) {
        super(context, R.style.dialog_theme);
        setContentView(R.layout.dialog_bill_date_calendar);
        DatePicker dpStart = findViewById(R.id.dialog_date_start);
        DatePicker dpEnd = findViewById(R.id.dialog_date_end);
        long now = System.currentTimeMillis();
        dpStart.setMaxDate(now);
        dpEnd.setMaxDate(now);
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            long start = dayStart(dpStart);
            long end = dayStart(dpEnd);
            // The pickers are independent, so the dates may come in either order; swapping lets
            // the listener always get start <= end.
            if (start > end) {
                long first = end;
                end = start;
                start = first;
            }
            // Example: start 3 May and end 5 May; the end moves to 6 May 00:00 and 1 ms is
            // subtracted, giving 5 May 23:59:59.999. The same day picked twice gives that one
            // whole day.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(end);
            // Adding a calendar day, rather than a fixed 86,400,000 ms, keeps the end correct on
            // days that are 23 or 25 hours long.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            dismiss();
            listener.onSelectDate(start, cal.getTimeInMillis() - 1);
        });
    }

    private static long dayStart(DatePicker picker) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight of the picked day in the
        // default time zone rather than the picked day at the current time.
        cal.clear();
        cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return cal.getTimeInMillis();
    }

    public interface OnSelectBillDateListener {
        void onSelectDate(long startTimeMillis, long endTimeMillis);
    }
}
