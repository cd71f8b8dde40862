/*
 * Plain bean that carries a picked virtual number, its country and three capability flags to
 * listeners on the "COUNTRY_NUMBER_INFO" bus key. Setters do no checks; unset strings stay null
 * and unset flags stay false.
 */
package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "COUNTRY_NUMBER_INFO": the virtual number picked and what it supports.
 */
public class CountryNumberEvent {
    private String phone;
    private String countryCode;
    private String countryName;
    /**
     * Each flag is separate, so a number can support any mix of voice, SMS and MMS. The getters
     * use the get prefix, not is.
     */
    private boolean voice;
    private boolean sms;
    private boolean mms;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public boolean getVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public boolean getSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean getMms() {
        return mms;
    }

    public void setMms(boolean mms) {
        this.mms = mms;
    }
}
