package com.evbezo.callphone.model;

import java.math.BigDecimal;

/**
 * Rate for receiving calls in a country.
 */
public class ReceivePriceBean {
    private String countryName;
    private BigDecimal incomingRate;

    public String getCountryName() {
        return countryName;
    }

    public BigDecimal getIncomingRate() {
        return incomingRate;
    }
}
