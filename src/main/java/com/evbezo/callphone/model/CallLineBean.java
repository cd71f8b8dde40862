package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * A call line, stored with the country data.
 */
public class CallLineBean extends LitePalSupport {
    private int lineId;
}
