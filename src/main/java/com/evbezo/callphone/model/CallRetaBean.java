/*
 * Holds one number prefix's call rate as read-only data: the prefix, its country name and a
 * minimum-to-maximum rate range, with no setters of its own.
 */
package com.evbezo.callphone.model;

import java.math.BigDecimal;

/**
 * Call rate of a number prefix.
 */
public class CallRetaBean {
    private String numberPrefix;
    private String countryName;
    /**
     * BigDecimal keeps both rate bounds exact, so comparing or adding them avoids binary
     * floating-point rounding.
     */
    private BigDecimal minRate;
    private BigDecimal maxRate;

    public String getNumberPrefix() {
        return numberPrefix;
    }

    public String getCountryName() {
        return countryName;
    }

    public BigDecimal getMinRate() {
        return minRate;
    }

    public BigDecimal getMaxRate() {
        return maxRate;
    }
}
