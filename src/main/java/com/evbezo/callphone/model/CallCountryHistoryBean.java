/*
 * Stores a dialled country as a LitePal row. It has the same country fields as CallCountryBean
 * plus createTime.
 */
package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * A country recently dialled.
 */
public class CallCountryHistoryBean extends LitePalSupport {
    /**
     * Holds the same country id as the CallCountryBean it was copied from, 0 if never set.
     */
    private int countryId;
    private String countryName;
    private String countryCode;
    private String countryISO;
    /**
     * Written through setCreateTime but with no getter here, so it can be reached only as a
     * database column.
     */
    private long createTime;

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

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
