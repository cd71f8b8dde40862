package com.evbezo.callphone.present;

/**
 * Bill records of the user for a time range.
 */
public interface IBillRecordPresenter {

    void getBillRecordList(long startTimeMillis, long endTimeMillis);
}
