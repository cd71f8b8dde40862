/*
 * Persists, per uid, the time of the last daily check-in as a LitePal row; checkTime is a long the
 * caller sets and later reads back to compare.
 */
package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * Time of the last daily check-in.
 */
public class CheckUserBean extends LitePalSupport {
    private String uid;
    private long checkTime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }
}
