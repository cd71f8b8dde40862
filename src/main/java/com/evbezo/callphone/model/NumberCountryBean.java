/*
 * A country that offers virtual numbers: its ISO code, display name, country code and numeric id.
 * The constructor sets only the first three, so countryId stays 0 for objects built that way.
 */
package com.evbezo.callphone.model;

/**
 * A country where virtual numbers are offered (numberManager/availableNumberCountry_v2).
 */
public class NumberCountryBean {
    private String countryIso;
    private String countryName;
    private String countryCode;
    private int countryId;

    public NumberCountryBean(String countryIso, String countryName, String countryCode) {
        this.countryIso = countryIso;
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCountryId() {
        return countryId;
    }
}
