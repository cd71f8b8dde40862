/*
 * Carries one contact number from the screen that picks it to listeners on the "contact_to_call"
 * bus key. It is a plain bean with a getter and setter for each field and no checks. Unset strings
 * stay null and unset ints stay 0.
 */
package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "contact_to_call": a contact number to dial.
 */
public class ContactToCallEvent {
    /**
     * An int code for the kind of phone number; the poster decides its values.
     */
    private int contactPhoneType;
    private int countryId;
    private String countryCode;
    private String countryName;
    private String number;
    /**
     * Kept as a String, unlike the int countryId.
     */
    private String contactId;

    public int getContactPhoneType() {
        return contactPhoneType;
    }

    public void setContactPhoneType(int contactPhoneType) {
        this.contactPhoneType = contactPhoneType;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
