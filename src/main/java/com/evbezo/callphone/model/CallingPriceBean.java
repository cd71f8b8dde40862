/*
 * Stores the running cost of one call as a LitePal row: the call's leg and session ids, a pid, an
 * update type code, elapsed use time and the price owed. Only setters exist, so instances are
 * filled and saved rather than read back through this class.
 */
package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * Price of a call in progress.
 */
public class CallingPriceBean extends LitePalSupport {
    private String legId;
    private String sessionId;
    private String pid;
    private int updateType;
    private long useTime;
    /**
     * needPrice is a String rather than a number, so whatever text the caller formats is stored
     * unchanged.
     */
    private String needPrice;

    public void setLegId(String legId) {
        this.legId = legId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public void setNeedPrice(String needPrice) {
        this.needPrice = needPrice;
    }
}
