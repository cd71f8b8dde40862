/*
 * A number offered for purchase with three feature flags; unlike NumberSubDetailsResponse, voice,
 * sms and mms are primitive booleans, so a missing flag reads as false.
 */
package com.evbezo.callphone.model;

/**
 * A virtual number offered (numberManager/availablePhoneNumber) and what it supports.
 */
public class SelectNumberBean {
    private String phoneNumber;
    private boolean voice;
    private boolean sms;
    private boolean mms;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean getVoice() {
        return voice;
    }

    public boolean getSms() {
        return sms;
    }

    public boolean getMms() {
        return mms;
    }
}
