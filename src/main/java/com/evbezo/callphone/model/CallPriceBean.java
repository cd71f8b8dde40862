package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * Price of a country on a call line, stored with the country data.
 */
public class CallPriceBean extends LitePalSupport {
    private int voiceCountryPriceId;
    private int voiceLineId;
}
