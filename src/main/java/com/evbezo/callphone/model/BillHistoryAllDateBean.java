package com.evbezo.callphone.model;

/**
 * Bounds of one month of the bill list, in milliseconds.
 */
public class BillHistoryAllDateBean {
    private long startTimeMonth;
    private long endTimeMonth;

    public BillHistoryAllDateBean(long startTimeMonth, long endTimeMonth) {
        this.startTimeMonth = startTimeMonth;
        this.endTimeMonth = endTimeMonth;
    }

    public long getStartTimeMonth() {
        return startTimeMonth;
    }

    public long getEndTimeMonth() {
        return endTimeMonth;
    }
}
