/*
 * Stores one number of a contact as a LitePal row, linked to its contact through pid and carrying
 * a label, country data, a view id, creation time and owning user. The two filled constructors set
 * different subsets of fields, and everything else comes from setters. createTime and userId have
 * setters only and are not read back here.
 */
package com.evbezo.callphone.model;

import org.litepal.crud.LitePalSupport;

/**
 * A number of a contact. numberType 2 marks numbers read from the phone contacts.
 */
public class PersonNumberBean extends LitePalSupport {
    private String pid;
    private String number;
    private String tagName;
    private String countryCode;
    /**
     * countryId and viewId are primitive ints that read 0 until set, while the String country
     * fields read null.
     */
    private int countryId;
    private String countryName;
    private int viewId;
    private long createTime;
    private String userId;
    private int numberType;

    public PersonNumberBean() {
    }

    /**
     * Leaves numberType at 0, so a number built here is not marked as read from the phone contacts
     * until setNumberType(2) is called.
     */
    public PersonNumberBean(String pid, String number, String tagName) {
        this.pid = pid;
        this.number = number;
        this.tagName = tagName;
    }

    /**
     * Leaves pid null, so the number is linked to no contact until setPid is called.
     */
    public PersonNumberBean(String number, String tagName, int numberType) {
        this.number = number;
        this.tagName = tagName;
        this.numberType = numberType;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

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

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getNumberType() {
        return numberType;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }
}
