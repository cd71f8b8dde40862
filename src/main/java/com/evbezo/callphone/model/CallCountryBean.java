/*
 * Stores one callable country as a LitePal row, so each field is a database column. The
 * no-argument constructor serves rows loaded from the server or the database. The two-argument one
 * builds index rows for the country lists.
 */
package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * A country that can be called (voiceCountry/getVoiceCountry_v2), stored for the country lists.
 * Index rows carry a letter as countryName and an id above 4000.
 */
public class CallCountryBean extends LitePalSupport {
    private int countryId;
    private String countryName;
    private String countryCode;
    private String countryISO;
    private boolean sms;

    public CallCountryBean() {
    }

    /**
     * Sets only the name and the id. countryCode and countryISO stay null and sms stays false, so
     * an index row has no dialling code.
     */
    public CallCountryBean(String countryName, int countryId) {
        this.countryName = countryName;
        this.countryId = countryId;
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

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryISO() {
        return countryISO;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    /**
     * There is no setter, so sms keeps the loaded value, false by default.
     */
    public boolean getSms() {
        return sms;
    }
}
