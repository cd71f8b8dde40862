package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * A country reachable on a call line, stored with the country data.
 */
public class CountryByLineBean extends LitePalSupport {
    private int lineId;
}
