/*
 * Carries a number and its country to the keypad. PhoneHistoryFragment.onPhoneSelected fills it
 * from a stored call, copying callPhone into phone, callCountryCode into phoneCode, and the call's
 * country id, country name and contact type.
 */
package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "call_phone_data": a number to put on the dial pad.
 */
public class ToPhoneEvent {
    private String phone;
    private String phoneCode;
    /**
     * An int, so it reads 0 when the poster leaves it unset.
     */
    private int countryId;
    private String countryName;
    /**
     * On the history path this is copied from the call's contactType.
     */
    private int contactType;
    /**
     * The history path does not set this, so it stays null for events from that tab.
     */
    private String contactId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
