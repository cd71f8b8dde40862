/*
 * Carries one picked contact number to the message screen as plain fields. A listener gets only
 * what the poster set: unset strings stay null and countryId stays 0.
 */
package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "msg_person": the contact picked as message recipient.
 */
public class MsgPersonEvent {
    /**
     * The contact's display name. The number itself is in phoneNumber, and its dialling code is
     * kept apart in countryCode.
     */
    private String personName;
    private String countryCode;
    private String countryName;
    private String phoneNumber;
    /**
     * The contact's id, kept beside the name so a listener can find the contact again rather than
     * rely on the name.
     */
    private String personId;
    /**
     * An int, so a poster that never sets it leaves 0 rather than null.
     */
    private int countryId;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
