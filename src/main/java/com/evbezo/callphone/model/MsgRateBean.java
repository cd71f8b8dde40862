/*
 * Read-only message rate of one country, with its name and code; rate is a BigDecimal so
 * per-message prices stay exact.
 */
package com.evbezo.callphone.model;

import java.math.BigDecimal;

/**
 * Message rate of a country.
 */
public class MsgRateBean {
    private String countryName;
    private String countryCode;
    private BigDecimal rate;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public BigDecimal getRate() {
        return rate;
    }
}
