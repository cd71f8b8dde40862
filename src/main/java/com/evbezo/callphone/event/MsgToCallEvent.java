/*
 * Holds a number taken from a message with its country id, dialling code and country name, so the
 * dialler can set the country and the number together.
 */
package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "msg_to_call": a message number to dial.
 */
public class MsgToCallEvent {
    /**
     * An int, so it reads 0 when the poster leaves it unset.
     */
    private int countryId;
    private String countryCode;
    private String countryName;
    /**
     * Kept apart from countryCode, so the two travel as separate values.
     */
    private String number;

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
}
